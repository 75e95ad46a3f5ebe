/*
 * Builds a directed graph from vertices added in order and edges between their indices. topo()
 * then orders the vertices so each edge's start comes before its end, and stores the ordered
 * vertex labels in sortedArray. Edges refer to vertices by index, so a vertex must be added before
 * any edge uses it. topo() throws AppException when a cycle is found.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

/**
 * AOV 网（有向无环图）及其拓扑排序。顶点按加入顺序编号，与 Vertex 的标号一致。
 */
public class AOVGraph {

	// 顶点
	private List vertexList = new ArrayList();

	// 边：起点标号 -> 终点标号集合
	private List edges = new ArrayList();

	// 拓扑排序结果（顶点标号）
	private int[] sortedArray = new int[0];

	public void addVertex(Vertex v) {
		vertexList.add(v);
		// Adds an empty adjacency list at the same index, so vertex i's outgoing ends live in
		// edges.get(i).
		edges.add(new ArrayList());
	}

	/**
	 * 增加一条边：start 须排在 end 之前
	 */
	public void addEdge(int start, int end) {
		// start must be an existing index or get throws IndexOutOfBoundsException; end is not
		// checked here, but topo() later indexes inDegree with it.
		List ends = (List) edges.get(start);
		Integer e = new Integer(end);
		// Repeated edges are dropped, which keeps each in-degree at one count per distinct edge.
		if (!ends.contains(e))
			ends.add(e);
	}

	/**
	 * 拓扑排序；图中有环时抛出异常
	 */
	public void topo() throws AppException {
		int n = vertexList.size();
		int[] inDegree = new int[n];
		for (int i = 0; i < n; i++) {
			List ends = (List) edges.get(i);
			for (int j = 0; j < ends.size(); j++)
				inDegree[((Integer) ends.get(j)).intValue()]++;
		}
		boolean[] done = new boolean[n];
		int[] result = new int[n];
		// Each round picks the lowest-index free vertex, so ties follow insertion order. With
		// vertices 0,1,2 and only the edge 2->0, vertex 0 starts with in-degree 1. The rounds then
		// take 1, then 2, which frees 0, and finally 0, giving the order 1,2,0.
		for (int k = 0; k < n; k++) {
			// 取标号最小的入度为0的顶点
			int next = -1;
			for (int i = 0; i < n; i++) {
				if (!done[i] && inDegree[i] == 0) {
					next = i;
					break;
				}
			}
			// If no free vertex remains while some are still unplaced, each of those vertices has
			// an incoming edge from another unplaced one, which means there is a cycle.
			if (next < 0)
				throw new AppException("0", "规则之间存在循环依赖，无法排序", "");
			done[next] = true;
			result[k] = ((Vertex) vertexList.get(next)).getLabel();
			List ends = (List) edges.get(next);
			for (int j = 0; j < ends.size(); j++)
				inDegree[((Integer) ends.get(j)).intValue()]--;
		}
		// The result is assigned only after every round succeeds, so a failed sort leaves the
		// previous array in place (an empty array at first).
		sortedArray = result;
	}

	public int[] getSortedArray() {
		return sortedArray;
	}
}
