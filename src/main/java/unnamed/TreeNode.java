package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * A named node of a resource tree; it adds itself to its parent's children.
 */
public class TreeNode {
	private TreeNode parent;
	private String name;
	private List children = new Vector();

	TreeNode(TreeNode parent, String name) {
		this.parent = parent;
		this.name = name;
		if (parent != null)
			parent.children.add(this);
	}

	public int getKind() {
		return 0;
	}
}
