package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image icon loaded from a file and drawn scaled down to 16x16 pixels.
 */
public final class CompatibleImageIcon extends ImageIcon {  
  /**
   * Create a new icon object.
   * 
   * @param friend - reference to the owner.
   * @param iconPath - the name of the image file.
   */
  public CompatibleImageIcon(FaviconFileView friend, String iconPath) {
    super(iconPath);
    
    // The image is redrawn into a 16x16 off-screen image of the owner's component, so the stored
    // image matches the fixed size the getters report.
    Image image = friend.component.createImage(16, 16);
    image.getGraphics().drawImage(getImage(), 0, 0, 16, 16, friend.component);
    setImage(image);
  }
  
  public final int getIconHeight() {
    return 16;
  }
  
  public final int getIconWidth() {
    return 16;
  }
  
  public final void paintIcon(Component c, Graphics g, int x, int y) {
    g.drawImage(getImage(), x, y, c); 
  }
}
