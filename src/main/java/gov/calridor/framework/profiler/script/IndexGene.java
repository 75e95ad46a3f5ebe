/*
 * Per-instance counters that hand out increasing indices for naming generated variables. Each
 * starts at zero, so the first call to any next method returns 1.
 */
package gov.calridor.framework.profiler.script;

class IndexGene {
    private int listIndex;

    private int mapIndex;

    private int dtoIndex;

    private int objIndex;

    private int methodIndex;

    public static IndexGene create() {
        return new IndexGene();
    }

    private IndexGene() {

    }

    public synchronized int nextMethodIndex() {
        return ++this.methodIndex;
    }

    public int nextListIndex() {
        return ++this.listIndex;
    }

    public int nextMapIndex() {
        return ++this.mapIndex;
    }

    public int nextDTOIndex() {
        return ++this.dtoIndex;
    }

    public int nextObjIndex() {
        return ++this.objIndex;
    }
}
