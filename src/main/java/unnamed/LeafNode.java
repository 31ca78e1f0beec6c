package unnamed;

/**
 * A resource tree node without children.
 */
public class LeafNode extends TreeNode {

	LeafNode(TreeNode parent, String name) {
		super(parent, name);
	}

	public int getKind() {
		return -1;
	}
}
