/*
 * Sets the frame title to the given name followed by " - " and the product name from AppContext.
 */
package unnamed;

public class TitleSetter {

    final ViewerFrame frame;

    public void setTitle(String name) {
        frame.setTitle(name + " - " + AppContext.getInstance().productName);
    }

    TitleSetter(ViewerFrame f) {
        this.frame = f;
    }

}
