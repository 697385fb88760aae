/*
 * Plain holder for one page node's name, URL and launch mode, with equality based only on name.
 */
package com.taobao.taopai.business.bizrouter.grap;

public class WorkflowNode {
    public String name = "";
    public String url = "";
    public String launchMode = "";

    /**
     * Two nodes are equal when their names match, including when both are null; url and launchMode
     * are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof WorkflowNode) {
            WorkflowNode other = (WorkflowNode) obj;
            if (other.name != null) {
                return other.name.equals(name);
            }
            if (null != name) {
                return name.equals(other.name);
            }

            return true;
        }

        return false;
    }
}
