/*
 * Tree node whose getKind always reports the fixed value -2.
 */
package unnamed;

public class ResourceNode extends TreeNode {

    ResourceNode(TreeNode parent, String name) {
        super(parent, name);
    }

    public final int getKind() {
        return -2;
    }

}
