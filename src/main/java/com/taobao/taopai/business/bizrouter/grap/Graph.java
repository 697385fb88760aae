/*
 * A string-keyed directed graph whose edges carry string weights and are kept per vertex as a
 * singly linked list, in the order they were added. Vertices live in a LinkedHashMap in
 * first-insertion order. sortVertices copies them into vertexList, and all index-based queries
 * read only that list (next vertex, start, second, findPath, indexOf). So sortVertices has to run
 * after the graph is built. getEdgeTarget chooses a successor by weight.
 */
package com.taobao.taopai.business.bizrouter.grap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Graph<E> {
    public static final class Vertex<ET> {
        /**
         * Counts only edges added while this vertex already existed; edges added before its
         * addVertex call are not counted.
         */
        public int inDegree = 0;
        public String name;
        public Edge edges;
        public ET value;

        public Vertex(String name, Edge edges) {
            this.name = name;
            this.edges = edges;
        }

        Vertex(String name, ET value, Edge edges) {
            this.name = name;
            this.value = value;
            this.edges = edges;
        }
    }

    private static final class Edge {
        private String target;
        private String weight;
        private Edge next;

        Edge(String target, String weight, Edge next) {
            this.target = target;
            this.weight = weight;
            this.next = next;
        }
    }

    Map<String, Vertex> vertices = new LinkedHashMap<>();
    List<Vertex> vertexList = new LinkedList<>();

    public void addVertex(String name, E value) {
        // Putting an existing name again replaces its vertex with a new one that has no edges and
        // zero in-degree. The LinkedHashMap keeps the name's original position.
        this.vertices.put(name, new Vertex<>(name, value, null));
    }

    public Vertex getEdgeTarget(String from, String weight) {
        for(Edge edge = this.vertices.get(from).edges; edge != null; edge = edge.next) {
            // An empty weight matches the first edge. For edges a→b "x" and a→c "y", weight "y"
            // returns c and weight "" returns b.
            if(weight.equals("") || edge.weight.equals(weight)) {
                return this.vertices.get(edge.target);
            }
        }

        return null;
    }

    public List<Vertex> findPredecessors(String target) {
        List<Vertex> result = new ArrayList<>();
        for(Map.Entry<String, Vertex> entry : this.vertices.entrySet()) {
            Vertex vertex = entry.getValue();
            for(Edge edge = vertex.edges; edge != null; edge = edge.next) {
                // A vertex with two edges to the target is added twice.
                if(edge.target.equals(target)) {
                    result.add(vertex);
                }
            }
        }

        return result;
    }

    public void addEdge(String from, String to, String weight) {
        Vertex fromVertex = this.vertices.get(from);
        if(fromVertex == null) {
            // An unknown source vertex is created on the fly with no value.
            fromVertex = new Vertex<>(from, null);
            this.vertices.put(from, fromVertex);
        }

        Vertex toVertex = this.vertices.get(to);
        if(toVertex != null) {
            ++toVertex.inDegree;
        }

        Edge newEdge = new Edge(to, weight, null);
        Edge last = fromVertex.edges;
        if(last == null) {
            fromVertex.edges = newEdge;
        }
        else {
            // Walking to the tail keeps edges in insertion order, which getEdgeTarget and findPath
            // depend on.
            while(last.next != null) {
                last = last.next;
            }

            last.next = newEdge;
        }
    }

    // Returns the vertex that follows the named one in the sorted list.
    public Vertex getNextVertex(String name) {
        int index;
        for(index = 0; index < this.vertexList.size() && !name.equals(this.vertexList.get(index).name); index++) {
        }

        return this.vertexList.get(index + 1);
    }

    public void printEdges() {
        for(Map.Entry<String, Vertex> entry : this.vertices.entrySet()) {
            Vertex vertex = entry.getValue();
            for(Edge edge = vertex.edges; edge != null; edge = edge.next) {
                String line = vertex.name + " 指向 " + edge.target + " 权值为：" + edge.weight;
            }
        }
    }

    public void sortVertices() {
        Iterator<Map.Entry<String, Vertex>> entryIterator = this.vertices.entrySet().iterator();
        // Copies vertices in map insertion order; no reordering happens here.
        while(entryIterator.hasNext()) {
            this.vertexList.add(entryIterator.next().getValue());
        }

        Iterator<Vertex> vertexIterator = this.vertexList.iterator();
        while(vertexIterator.hasNext()) {
            String line = "sort--->" + vertexIterator.next().name;
        }

        this.printEdges();
    }

    /**
     * The first vertex added: the start page of a workflow. Null before sortVertices or for an
     * empty graph.
     */
    @SuppressWarnings("unchecked")
    public Vertex<E> getStartVertex() {
        // Reads vertexList, so the result stays null until sortVertices has run.
        return this.vertexList.isEmpty() ? null : (Vertex<E>) this.vertexList.get(0);
    }

    /**
     * The vertices the named vertex has edges to, in the order the edges were added.
     */
    public List<Vertex<E>> getAdjacentVertices(String name) {
        List<Vertex<E>> result = new ArrayList<>();
        Vertex vertex = this.vertices.get(name);
        if (vertex == null) {
            return result;
        }
        for (Edge edge = vertex.edges; edge != null; edge = edge.next) {
            Vertex<E> target = this.vertices.get(edge.target);
            // Edges whose target was never added as a vertex are skipped.
            if (target != null) {
                result.add(target);
            }
        }
        return result;
    }

    public Vertex getSecond() {
        if(this.vertexList.size() > 1) {
            return this.vertexList.get(1);
        }

        return null;
    }

    // Breadth-first search from start; returns the visited vertices if end was reached, else an empty list.
    public List<Vertex> findPath(String start, String end) {
        boolean found = false;
        // The visited flags are indexed by position in vertexList, so before sortVertices has run
        // indexOf returns -1 and the path is empty.
        boolean[] visited = new boolean[this.vertexList.size()];
        List<Vertex> path = new ArrayList<>();
        LinkedList<Integer> queue = new LinkedList<>();
        for(int i = 0; i < this.vertexList.size(); i++) {
            visited[i] = false;
        }

        int startIndex = this.indexOf(start);
        if(startIndex == -1) {
            return path;
        }

        if(!visited[startIndex]) {
            visited[startIndex] = true;
            path.add(this.vertexList.get(startIndex));
            queue.addLast(startIndex);
            while(queue.size() != 0) {
                int current = queue.removeFirst();
                for(Edge edge = this.vertexList.get(current).edges; edge != null; edge = edge.next) {
                    int targetIndex = this.indexOf(edge.target);
                    if(targetIndex == -1) {
                        break;
                    }

                    if(!visited[targetIndex]) {
                        visited[targetIndex] = true;
                        path.add(this.vertexList.get(targetIndex));
                        queue.addLast(targetIndex);
                    }

                    // Reaching the end stops the search. The path then holds every vertex visited
                    // up to that point in breadth-first order, which is not only the route to the
                    // end.
                    if(end.equals(edge.target)) {
                        queue.clear();
                        found = true;
                        break;
                    }
                }
            }
        }

        if(!found) {
            path.clear();
        }

        return path;
    }

    public int indexOf(String name) {
        // Linear scan of vertexList by name; returns -1 when the name is absent.
        int index = 0;
        int found = 0;
        while(index < this.vertexList.size()) {
            if(!name.equals(this.vertexList.get(index).name)) {
                ++index;
                continue;
            }

            found = 1;
            break;
        }

        if(found == 0) {
            return -1;
        }

        return index;
    }
}
