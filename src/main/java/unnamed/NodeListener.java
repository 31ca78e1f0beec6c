package unnamed;

public interface NodeListener
{
    void onLeftNode( FileEntry entry );

    void onRightNode( FileEntry entry );
}
