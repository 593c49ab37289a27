/*
 * Holds one frame image loaded from a resource path, with its size stored in bytes; a failed load
 * leaves the image null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class ampeObjectImage
{
	int index;
	
	byte width;
	byte height;
	Image image;
	
	public void load(String imageName)
	{
		try
		{
			image = Image.createImage(imageName);
			width = (byte)image.getWidth();
			height = (byte)image.getHeight();
		}
		catch (IOException exception)
		{
			image = null;
		}
	}
}
