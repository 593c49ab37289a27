import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

//************************************************************
// ampe OBJECT HANDLER
//************************************************************
public class ampeObjects {
	byte[] tmp;
	int index;
	int creationCount;
	int subIndex;
	ampeObjectInit inits[] = new ampeObjectInit[Globals.NUMBER_OF_INITS];
	ampeObject object[][] = new ampeObject[6][Globals.NUMBER_OF_ONSCREEN_OBJECTS];
	ampeObjectImages images = new ampeObjectImages();
	byte latestNumber;
	int lo1;
	int hi1;
	int lo2;
	int hi2;
	int halfSize1;
	int halfSize2;
	boolean overlap=false;
	int initA;
	int initB;
	int x1;
	int y1;
	int sx1;
	int sy1;
	int x2;
	int y2;
	int sx2;
	int sy2;
	int slot;

	public ampeObjects() {
		Globals.objects = this; 

		//allocate memory for reading buffer
		tmp = new byte[Globals.OBJECT_BYTE_SIZE];

		//create objects, type 0 (the player) only gets slot 0
		for (index=0;index<Globals.NUMBER_OF_ONSCREEN_OBJECTS;index++) {
              // Slots 1 and up of type 0 stay null, so every loop over type 0 must skip them.
              if(index == 0)
              object[0][index] = new ampeObject();
              object[1][index] = new ampeObject();
              object[2][index] = new ampeObject();
              object[3][index] = new ampeObject();
              object[4][index] = new ampeObject();
              object[5][index] = new ampeObject();
		}
	}

	public void loadObjectInits() {

		//get number of creations
		creationCount = Globals.NUMBER_OF_CREATIONS;

		try {
		    // Any failure while reading lands in the catch below, and inits not yet reached stay
		    // null.
		    InputStream inStream = this.getClass().getResourceAsStream("/sets/objects.ame");

			// With N creations and B = 22+9N, a record holds type at 0, image at 1, four animation
			// arrays at 2-21, 9 bytes per creation from 22, then 32 bytes from B. With N=3, B=49
			// and a record needs 81 bytes, which OBJECT_BYTE_SIZE must cover.
			for (index=0;index<Globals.NUMBER_OF_INITS;index++) {

				//create new structure
				inits[index] = new ampeObjectInit();

				//get bytes from file
				inStream.read(tmp,0,Globals.OBJECT_BYTE_SIZE);

				//load bytes into structures
				//PASS1 General animation information////////////////////////////
				inits[index].type = tmp[0];
				inits[index].imageNumber = tmp[1];
				for (subIndex=0;subIndex<5;subIndex++) {
					inits[index].animationType[subIndex] = tmp[(0*5+2) + subIndex];
					inits[index].animationStart[subIndex] = tmp[(1*5+2) + subIndex];
					inits[index].animationEnd[subIndex] = tmp[(2*5+2) + subIndex];
					inits[index].animationSpeed[subIndex] = tmp[(3*5+2) + subIndex];
				}

				//PASS2 Creations////////////////////////////////////////////////
				for (subIndex=0;subIndex<creationCount;subIndex++) {
					inits[index].creations[subIndex].type = tmp[(4*5+2) + subIndex*9+0];
					inits[index].creations[subIndex].initNumber = tmp[(4*5+2) + subIndex*9+1];
					inits[index].creations[subIndex].speed = tmp[(4*5+2) + subIndex*9+2];
					inits[index].creations[subIndex].offsetPos[0] = tmp[(4*5+2) + subIndex*9+3];
					inits[index].creations[subIndex].offsetPos[1] = tmp[(4*5+2) + subIndex*9+4];
					inits[index].creations[subIndex].offsetRot = tmp[(4*5+2) + subIndex*9+5];
					inits[index].creations[subIndex].properties = tmp[(4*5+2) + subIndex*9+6];
					inits[index].creations[subIndex].script = tmp[(4*5+2) + subIndex*9+7];
					inits[index].creations[subIndex].time = tmp[(4*5+2) + subIndex*9+8];
				}

				//PASS3 General collisions properties////////////////////////////
				inits[index].clipType = tmp[(4*5+2) + creationCount*9+0];
				inits[index].hierarchyType = tmp[(4*5+2) + creationCount*9+1];
				inits[index].collisionHits = tmp[(4*5+2) + creationCount*9+2];
				// In the file the hits byte comes before the type byte, the reverse of the field
				// order.
				inits[index].collisionType = tmp[(4*5+2) + creationCount*9+3];

				//PASS4 Collision points/////////////////////////////////////////
				inits[index].collisionPointsUsed[0] = tmp[(4*5+2) + creationCount*9+4];

				inits[index].collisionPointsUsed[1] = tmp[(4*5+2) + creationCount*9+5];

				inits[index].collisionPointsUsed[2] = tmp[(4*5+2) + creationCount*9+6];
				for (subIndex=0;subIndex<3;subIndex++) {
					// Point and size bytes alternate x,y per point: points at B+7 to B+12, sizes
					// at B+13 to B+18.
					inits[index].collisionPoint[subIndex][0] = tmp[(4*5+2) + creationCount*9+7 + subIndex*2];
					inits[index].collisionPoint[subIndex][1] = tmp[(4*5+2) + creationCount*9+8 + subIndex*2];
					inits[index].collisionSize[subIndex][0] = tmp[(4*5+2) + creationCount*9+13 + subIndex*2];
					inits[index].collisionSize[subIndex][1] = tmp[(4*5+2) + creationCount*9+14 + subIndex*2];
				}

				//PASS5 Miscellaneous properties/////////////////////////////////
				inits[index].scoreEarned = tmp[(4*5+2) + creationCount*9+19];
				inits[index].properties = tmp[(4*5+2) + creationCount*9+20];
				inits[index].levels = tmp[(4*5+2) + creationCount*9+21];

				inits[index].animationDirStart[0] = tmp[(4*5+2) + creationCount*9+22+0];
				inits[index].animationDirStart[1] = tmp[(4*5+2) + creationCount*9+22+1];
				inits[index].animationDirStart[2] = tmp[(4*5+2) + creationCount*9+22+2];
				inits[index].animationDirStart[3] = tmp[(4*5+2) + creationCount*9+22+3];
				inits[index].animationDirStart[4] = tmp[(4*5+2) + creationCount*9+22+4];

				inits[index].animationDirSize[0] = tmp[(4*5+2) + creationCount*9+22+5];
				inits[index].animationDirSize[1] = tmp[(4*5+2) + creationCount*9+22+6];
				inits[index].animationDirSize[2] = tmp[(4*5+2) + creationCount*9+22+7];
				inits[index].animationDirSize[3] = tmp[(4*5+2) + creationCount*9+22+8];
				inits[index].animationDirSize[4] = tmp[(4*5+2) + creationCount*9+22+9];

				//if NOT used, delete it
				if (inits[index].levels == 0) {
					inits[index] = null;
					System.gc();
				}
			}
			inStream.close();
		}

		catch (Exception e) {
 			System.out.println("Error!");
 		}


	}

	/**
	 * Always null for type 0, and latestNumber is set only when a slot is found.
	 */
	public ampeObject getFreeObjectPlace(int type) {
		for (index=0;index<Globals.NUMBER_OF_ONSCREEN_OBJECTS;index++) {
			if (type == 0) return null;
			if (object[type][index].status == 0) {
				latestNumber = (byte)index;
				return object[type][index];
			}
		}
		return null;
	}

	/**
	 * Only meaningful right after getFreeObjectPlace returned non-null; otherwise it holds an
	 * older slot.
	 */
	public byte getFreeObjectNumber() {
		return latestNumber;
	}

	public void doCollision(int typeA,int slotA,int typeB,int slotB) {
		byte initA,initB;
		byte hitsA,hitsB;

		//the player ignores collisions while not dieable or freezed, except with type 5 objects
		if (typeA == 0 && typeB != 5 && (Globals.PLAYER_DIEABLE_STATE == 0 || Globals.PLAYER_FREEZED)) return;

		//get initialisations
		initA = object[typeA][slotA].initNumber;
		initB = object[typeB][slotB].initNumber;

		//get current amount of hits on each object
		hitsA = object[typeA][slotA].collisionHitsLeft;
		hitsB = object[typeB][slotB].collisionHitsLeft;

		//RULES:
		//is A a missile and is B hurting
		if (inits[initA].collisionType == 2 && inits[initB].collisionType == 1) {
			//do As collision
			object[typeA][slotA].checkCreations(3);
			// The missile's remaining hits are its damage: a missile with 2 hits takes a target
			// with 3 down to 1.
			object[typeB][slotB].collisionHitsLeft-=hitsA;
			if (object[typeB][slotB].collisionHitsLeft <= 0) {
				//do B collision death
				object[typeB][slotB].checkCreations(3);
				object[typeB][slotB].status = 0;
				Globals.PLAYER_SCORE+=inits[initB].scoreEarned;
				Globals.game.objectDeadException(initB,typeB,slotB);
			}
			object[typeA][slotA].status = 0;
		}

		//is A hurting and is B a missile
		else if (inits[initA].collisionType == 1 && inits[initB].collisionType == 2) {
			//do Bs collision
			object[typeB][slotB].checkCreations(3);
			object[typeA][slotA].collisionHitsLeft-=hitsB;
			if (object[typeA][slotA].collisionHitsLeft <= 0) {

				//do A collision death
				object[typeA][slotA].checkCreations(3);
				// For the player, status is not cleared here and playerDeadException is called
				// instead.
				if (typeA == 0)
					Globals.game.playerDeadException(initB);
				else
					object[typeA][slotA].status = 0;
				// The dying object's own scoreEarned is added, the player's included.
				Globals.PLAYER_SCORE+=inits[initA].scoreEarned;
				Globals.game.objectDeadException(initA,typeA,slotA);
			}
			object[typeB][slotB].status = 0;
		}

		//is A hurting and is B hurting
		else if (inits[initA].collisionType == 1 && inits[initB].collisionType == 1) {
			//kills by one damage only
			object[typeA][slotA].collisionHitsLeft--;
			if (object[typeA][slotA].collisionHitsLeft <= 0) {
				object[typeA][slotA].checkCreations(3);
				if (typeA == 0)
					Globals.game.playerDeadException(initB);
				else
					object[typeA][slotA].status = 0;
				Globals.PLAYER_SCORE+=inits[initA].scoreEarned;
			}
			object[typeB][slotB].collisionHitsLeft--;
			if (object[typeB][slotB].collisionHitsLeft <= 0) {
				object[typeB][slotB].checkCreations(3);
				Globals.PLAYER_SCORE+=inits[initB].scoreEarned;
				object[typeB][slotB].status = 0;
			}
		}

		//is A hurting and is B a bonus
		else if (inits[initA].collisionType == 1 && inits[initB].collisionType == 3) {
			//get the bonus
			object[typeB][slotB].checkCreations(3);
			object[typeB][slotB].status = 0;
			Globals.PLAYER_SCORE+=inits[initB].scoreEarned;
			Globals.game.pickupException(initB,object[typeB][slotB].animationFrame);
		}

		//Player just died, create him again
		if (typeA == 0 && object[typeA][slotA].status == 0)
			Globals.player.createPlayer(true);
	}





	/**
	 * sx and sy are half-extents around the centre and the intervals are closed: [-16,16] against
	 * [16,48] overlaps because the edges touch. The second test on each axis catches one interval
	 * inside the other. lo, hi and overlap are shared fields rewritten on every call.
	 */
	public boolean checkArea2Area(int x1,int y1,int sx1,int sy1,int x2,int y2,int sx2,int sy2) {
		overlap = false;

		//horizontal extents
		halfSize1 = sx1;
		halfSize2 = sx2;

		lo1 = x1 - halfSize1;
		lo2 = x2 - halfSize2;
		hi1 = x1 + halfSize1;
		hi2 = x2 + halfSize2;

		//Check 1st and 2nd vertex for left coordinate
		//Check 1st and 2nd vertex for right coordinate
		if ((lo1 >= lo2 && lo1 <= hi2) || (hi1 >= lo2 && hi1 <= hi2))
			overlap = true;

		//Check 3rd and 4th vertex for left coordinate
		//Check 3rd and 4th vertex for right coordinate
		else if ((lo2 >= lo1 && lo2 <= hi1) || (hi2 >= lo1 && hi2 <= hi1))
			overlap = true;

		if (!overlap) return false;

		//vertical extents
		halfSize1 = sy1;
		halfSize2 = sy2;

		lo1 = y1 - halfSize1;
		lo2 = y2 - halfSize2;
		hi1 = y1 + halfSize1;
		hi2 = y2 + halfSize2;

		//refresh it to reuse
		overlap = false;

		//Check 1st and 2nd vertex for upper coordinate
		//Check 1st and 2nd vertex for lower coordinate
		if ((lo1 >= lo2 && lo1 <= hi2) || (hi1 >= lo2 && hi1 <= hi2))
			overlap = true;

		//Check 3rd and 4th vertex for upper coordinate
		//Check 3rd and 4th vertex for lower coordinate
		else if ((lo2 >= lo1 && lo2 <= hi1) || (hi2 >= lo1 && hi2 <= hi1))
			overlap = true;

		if (!overlap) return false;

		//both axis have to overlap one another
		return true;
	}

	public void checkObj2Obj(int typeA,int slotA,int typeB,int slotB) {
		//get initialisations of both objects
		initA = object[typeA][slotA].initNumber;
		initB = object[typeB][slotB].initNumber;

		//for type A
		for (int jndex1=0;jndex1<3;jndex1++) {
			//does it exist
			if (inits[initA].collisionPointsUsed[jndex1] != 0) {
				//put away position and size
				x1 = object[typeA][slotA].position[0] + (inits[initA].collisionPoint[jndex1][0] << 4);
				y1 = object[typeA][slotA].position[1] + (inits[initA].collisionPoint[jndex1][1] << 4);
				sx1 = inits[initA].collisionSize[jndex1][0] << 4;
				sy1 = inits[initA].collisionSize[jndex1][1] << 4;

				//for type B
				for (int jndex2=0;jndex2<3;jndex2++) {
				  //does it exist
				  if (inits[initB].collisionPointsUsed[jndex2] != 0) {
					//put away position and size
					x2 = object[typeB][slotB].position[0] + (inits[initB].collisionPoint[jndex2][0] << 4);
					y2 = object[typeB][slotB].position[1] + (inits[initB].collisionPoint[jndex2][1] << 4);
					sx2 = inits[initB].collisionSize[jndex2][0] << 4;
					sy2 = inits[initB].collisionSize[jndex2][1] << 4;

					//check area 2 area
					if (checkArea2Area(x1,y1,sx1,sy1,x2,y2,sx2,sy2)) {
				    // Only the first overlapping pair of points counts, so one call collides two
				    // objects at most once.
				    doCollision(typeA,slotA,typeB,slotB);
						return;	//no more checks
					}
				  }
				}
			}
		}
	}

	public void checkColls(int type,int slot,int otherType) {
		//stop once the object itself is gone
		for (this.slot=0;this.slot<Globals.NUMBER_OF_ONSCREEN_OBJECTS && object[type][slot].status != 0;this.slot++)
			if (object[otherType][this.slot].status != 0)
				checkObj2Obj(type,slot,otherType,this.slot);
	}

	/**
	 * Only the player and type 1 start checks; types 2, 3 and 5 are only targets and type 4 is
	 * never tested.
	 */
	public void checkCollision(int type,int slot) {
		//if its the player then check with other objects
		if (type == 0) {
			// Only slot 0 of type 0 exists.
			if (slot > 0) return;
			checkColls(type,slot,1);
			checkColls(type,slot,3);
			checkColls(type,slot,5);
		}
		//type 1 objects are checked against player shots
		else if (type == 1) {
			checkColls(type,slot,2);
		}
	}

	///////////////////////////////////
	//PLAYER ONLY
	////////////////

	public void addMainBullet(int initRef,int scriptNumber,int offsetX,int offsetY,int direction,int velocity) {
		// Type 2 holds player shots, and if every slot is busy the shot is dropped.
		int type = 2;

		//search for a free slot
		for (index=0;index<Globals.NUMBER_OF_ONSCREEN_OBJECTS;index++) {
			// position>>4 below drops four low bits of the player's position before the offsets
			// are added.
			if (object[type][index].status == 0) {
				//activate a new object instance
				object[type][index].create(
					(object[0][0].position[0] >> 4) + offsetX,(object[0][0].position[1] >> 4) + offsetY,
					(byte)direction,(byte)direction,	//direction and facing
					(byte)velocity,(byte)initRef,scriptNumber,0,(byte)-1,(byte)-1,(byte)index);
				break;
			}
		}
	}

	public void addObject(
		int initRef,int scriptNumber,int scriptMirror,int posX,int posY,int direction) {

		// References from 40 up name no init: they go to objectCreationException minus 40, so 43
		// passes 3.
		if (initRef >= 40) {Globals.game.objectCreationException(initRef-40);return;}

		// The init's own type picks the array, a full array drops the object, and speed is always
		// 16.
		int type = inits[initRef].type;

		//search for a free slot
		for (index=0;index<Globals.NUMBER_OF_ONSCREEN_OBJECTS;index++) {
			if (object[type][index].status == 0) {
				//activate a new object instance
				object[type][index].create(
					posX,posY,	//position info
					(byte)direction,(byte)direction,		//direction and facing
					(byte)16,(byte)initRef,scriptNumber,scriptMirror,(byte)-1,(byte)-1,(byte)index);
				break;
			}
		}
	}

	public void clearAllObjects() {
		for (int i=0;i<6;i++)
			for (int j=0;j<Globals.NUMBER_OF_ONSCREEN_OBJECTS;j++) {
        if (i == 0 && j > 0) continue;  //the player only has slot 0

				object[i][j].status = 0;
				object[i][j].ash.prepare();
			}
	}

	public void processObjects() {
		for (int i=0;i<6;i++)
			for (int j=0;j<Globals.NUMBER_OF_ONSCREEN_OBJECTS;j++)
				if (i == 0 && j > 0) continue;	//the player only has slot 0
				else if (object[i][j].status != 0) {
					object[i][j].process();
					// Collision runs right after each object moves, so objects later in the order
					// are tested where they stood last frame.
					checkCollision(i,j);
				}
	}

	public void drawObjects(Graphics g) {
		//draw the types in a fixed layer order
		for (int i=0;i<6;i++) {
			// Types are drawn in the order 5, 1, 2, 0, 4, 3, each painted over the ones before.
			int index = 5;
			if (i == 1) index = 1;
			if (i == 2) index = 2;
			if (i == 3) index = 0;
			if (i == 4) index = 4;
			if (i == 5) index = 3;
			for (int j=0;j<Globals.NUMBER_OF_ONSCREEN_OBJECTS;j++) {
				if (index == 0 && j > 0) continue;
				if (object[index][j].status != 0)

					if (index == 0 && j == 0) {
                		//flash the player while not dieable
                		if (Globals.PLAYER_DIEABLE_STATE == 0) {
                			// PLAYER_FLASH cycles 0 to 3, so the player shows for two frames and
                			// hides for two.
                			if (Globals.PLAYER_FLASH < 2)
								object[index][j].draw(g);
						}

                		else
							object[index][j].draw(g);
					}
					else
          {
              object[index][j].draw(g);
							}
			 }
		}
	}
}
