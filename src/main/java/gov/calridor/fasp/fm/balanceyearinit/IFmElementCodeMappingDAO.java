package gov.calridor.fasp.fm.balanceyearinit;

import java.util.List;

/**
 * 提供增删改查方法来操作元素编码映射表
 *
 */
public interface IFmElementCodeMappingDAO {

    /**
     * @param fmElementCodeMapping
     * @return fmElementCodeMappingDTO 作用：保存数据，返回dto
     */
    public abstract FmElementCodeMappingDTO saveMapping(
            FmElementCodeMappingDTO fmElementCodeMapping);

    /**
     * @param fmElementCodeMappings
     * @return 作用：批量保存，输入列表，返回列表
     */
    public abstract List saveMappings(List fmElementCodeMappings);

    /**
     * @param fmElementCodeMapping
     * @return 作用：更新单条记录
     */
    public abstract FmElementCodeMappingDTO updateMapping(
            FmElementCodeMappingDTO fmElementCodeMapping);

    /**
     * @param fmElementCodeMappings
     * @return 作用：批量更新列表中的记录
     */
    public abstract List updateMappings(List fmElementCodeMappings);

    /**
     * @param fmElementCodeMapping
     * 作用：删除某个指定的记录
     */
    public abstract void deleteMapping(FmElementCodeMappingDTO fmElementCodeMapping);

    /**
     * @param fmElementCodeMappings
     * 作用：批量删除对象列表
     */
    public abstract void deleteMappings(List fmElementCodeMappings);

    /**
     * @return 作用：查询所有映射记录，按mappingid排序
     */
    public abstract List findAllMappings();

    /**
     * @param mappingid
     * @return 作用：根据主键获取映射记录
     */
    public abstract FmElementCodeMappingDTO getMapping(int mappingid);

    /**
     * @param sourceElementcode
     * @return 作用：查找指定的源元素对应的映射数据，返回一个列表
     */
    public abstract List findAllMappingsBySourceElementcode(
            String sourceElementcode);

    /**
     * @param sourceAcctsys
     * @param sourceElementcode
     * @return 作用：查找指定源账套下指定源元素对应的映射数据
     */
    public abstract List findAllMappingsBySourceElementcode(
            String sourceAcctsys, String sourceElementcode);

    /**
     * Matches sourceelementcode "ACCOUNT" together with sourceacctsys and sourcecode. Returns null
     * for null or empty arguments or when nothing matches; otherwise returns the first row.
     */
    public abstract FmElementCodeMappingDTO findElementMappingAccount(
            String sourceAcctsys, String sourceCode);

    /**
     * Compares both values without upper(), unlike the findAllMappingsBySourceElementcode methods.
     * Returns null for null or empty input or when nothing matches.
     */
    public abstract FmElementCodeMappingDTO findElementMapping(
            String sourceElementcode, String sourceCode);
    
}
