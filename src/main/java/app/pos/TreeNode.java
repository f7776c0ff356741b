/*
 * A plain mutable tree node holding a title, code, summary, expanded flag and a list of child
 * nodes, with no behavior of its own.
 */
package app.pos;

import java.util.List;

public class TreeNode {
    public String title;
    public String code;
    public boolean expanded;
    public String summary;

    public List<TreeNode> children;

}
