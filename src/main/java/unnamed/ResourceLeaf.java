/*
 * Leaf node that only passes its parent and name on to LeafNode.
 */
package unnamed;

public class ResourceLeaf extends LeafNode {

	ResourceLeaf(TreeNode parent, String name) {
		super(parent, name);
	}
	
}
