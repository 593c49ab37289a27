/**
 * Keeps up to 16 frame images for each object image number and loads or frees them per level. load
 * marks every image used by an init whose level bit is set, reads the frames of newly used images,
 * and nulls the frames of images no longer used. Images already loaded stay in place.
 */
public class ampeObjectImages
{
	int frameIndex, imageIndex;
	
	int levelMask;
	int levelBits;
	int[] levelPowers = { 1, 2, 4, 8, 16, 32, 64 };
	
	boolean[] imageUsed = new boolean[Globals.NUMBER_OF_OBJECT_IMAGES];
	boolean[] imageLoaded = new boolean[Globals.NUMBER_OF_OBJECT_IMAGES];
	
	ampeObjectImage[][] image = new ampeObjectImage[Globals.NUMBER_OF_OBJECT_IMAGES][16];
	
    public ampeObjectImages()
    {
		for (imageIndex = 0; imageIndex < Globals.NUMBER_OF_OBJECT_IMAGES; imageIndex++)
		{
			imageLoaded[imageIndex] = false;
			
			for (frameIndex = 0; frameIndex < 16; frameIndex++)
			{
				image[imageIndex][frameIndex] = new ampeObjectImage();
			}
		}
	}
	
	public void load(int levelIndex)
	{
		// levelIndex 0..6 selects one bit: level 2 gives mask 4, and an init with levels 5
		// qualifies because 5 & 4 = 4.
		levelMask = levelPowers[levelIndex];
		
		for (imageIndex = 0; imageIndex < Globals.NUMBER_OF_OBJECT_IMAGES; imageIndex++)
		{
			imageUsed[imageIndex] = false;
		}
		
		for (int initIndex = 0; initIndex < Globals.NUMBER_OF_INITS; initIndex++)
		{
			if (Globals.objects.inits[initIndex] == null)
			{
				continue;
			}
			
			levelBits = (Globals.objects.inits[initIndex].levels & levelMask);
			if (levelBits == levelMask)
			{
				imageUsed[Globals.objects.inits[initIndex].imageNumber] = true;
			}
		}
		
		for (imageIndex = 0; imageIndex < Globals.NUMBER_OF_OBJECT_IMAGES; imageIndex++)
		{
			if (imageUsed[imageIndex] == true)
			{
				if (imageLoaded[imageIndex] == false)
				{
					//load
					
					for (frameIndex = 0; frameIndex < 16; frameIndex++)
					{
						// A frame file that cannot be read leaves that frame's image null.
						image[imageIndex][frameIndex].load(new StringBuffer().append("/chars/img").append(imageIndex).append("a").append(frameIndex).append(".png").toString());
					}
					
					imageLoaded[imageIndex] = true;
				}
			}
			else
			{
				if (imageLoaded[imageIndex] == true)
				{
					//unload
					
					for (frameIndex = 0; frameIndex < 16; frameIndex++)
					{
						image[imageIndex][frameIndex].image = null;
					}
					
					imageLoaded[imageIndex] = false;
                    System.gc();
				}
			}
		}
        System.gc();
	}
}
