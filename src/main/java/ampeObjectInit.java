//************************************************************
// ampe TEMPLATE FOR OBJECTS
//************************************************************
class ampeObjectInit {
	/**
	 * Each animation array holds 5 entries indexed alike across the arrays, and each collision
	 * array holds 3 points of x,y.
	 */
	byte type;				//object type
	byte imageNumber;		//image bank pos
	byte animationType[] = new byte[5];		//type of animations
	byte animationStart[] = new byte[5];		//start frame
	byte animationEnd[] = new byte[5];		//end frame
	byte animationSpeed[] = new byte[5];		//speed rate
	byte animationDirStart[] = new byte[5];
	byte animationDirSize[] = new byte[5];
	ampeCreation creations[] = new ampeCreation[Globals.NUMBER_OF_CREATIONS];		//objects to make when hit or destroyed
	byte clipType;
	byte hierarchyType;
	byte collisionType;				// (1 hurt,2 missile,3 bonus)
	byte collisionHits;			//amount of hits to destroy
	byte collisionPointsUsed[] = new byte[3];		//should the collision points be used
	byte collisionPoint[][] = new byte[3][2];		//collision points
	byte collisionSize[][] = new byte[3][2];			//size of collision area
	byte scoreEarned;					//amount of points dropped
	byte properties;					//special properties
	byte levels;						//what levels it exist in

	/**
	 * Every creation slot is filled here, so the loader can write into creations[i] without a null
	 * check.
	 */
	public ampeObjectInit() {

		//create creation structures
		for (int i=0;i<Globals.NUMBER_OF_CREATIONS;i++)
			creations[i] = new ampeCreation();
	}
}
