/*
 * Runs one pooled game object per frame. process executes its script, normalises direction and
 * facing into 0..127, advances the animation, spawns child objects from the creation slots of its
 * init record, moves the object and resolves background tile collisions. Positions are kept
 * relative to the screen centre in sixteenths of a pixel, and draw converts them back. For an
 * object attached to a mother, checkMotherOne and checkMotherTwo must bracket update. Many static
 * fields are scratch shared by all instances, and getTileUnderObject leaves kvadrant for
 * checkBkgCollision to read.
 */
import javax.microedition.lcdui.Graphics;

class ampeObject
{
	/**
	 * Nonzero while the object is live. create sets it to 1; clipping, animation type 3, a deadly
	 * tile or a lost mother set it to 0.
	 */
	byte status;
	byte initNumber;
	int ID;
	byte thisNumber;
	
	/**
	 * Sixteenths of a pixel relative to the screen centre: create multiplies the given pixel
	 * coordinates by 16, and draw divides by 16 before adding half the screen size.
	 */
	int[] position = new int[2];
	/**
	 * Both direction and facing index the rotation table in steps of 0..127, and negative byte
	 * values are lifted by adding 128 before use.
	 */
	byte direction;
	byte facing;
	int speed;
	
	byte animationNumber;
	byte animationFrame;
	byte animationTimer;
	boolean animationReversed = false;
	
	/**
	 * One entry per creation slot of the init record: whether the slot may fire, and a frame
	 * counter toward its time.
	 */
	byte[] creationActive = new byte[Globals.NUMBER_OF_CREATIONS];
	byte[] creationTimer = new byte[Globals.NUMBER_OF_CREATIONS];
	
	/**
	 * Copied from the init record at creation; type-2 creations run only while it is below 10.
	 */
	byte collisionHitsLeft;
	
	/**
	 * Type 1 attaches this object to the mother slot named by the following fields; the mother ID
	 * shows whether that slot has since been reused.
	 */
	byte hierarchyType;
	byte hierarchyMotherType;
	byte hierarchyMotherNumber;
	int hierarchyMotherID;
	int[] hierarchyMotherPos = new int[2];
	
	byte gravityTimer;
	
	/**
	 * 1 enables the tile checks in update; backgroundConnection 1 makes the object follow the
	 * background's smooth scroll, measured from backgroundPos.
	 */
	byte backgroundCollision;
	byte backgroundConnection;
	int[] backgroundPos = new int[2];
	
	int scriptNumber;
	ampeScriptHolder ash = new ampeScriptHolder();
	/**
	 * 1 mirrors movement on x, 2 on y and 3 on both.
	 */
	int scriptMirror;
	
	short width;
	short height;
	
	public ampeObject()
	{
		status = 0;
	}
	
	/**
	 * Set by getTileUnderObject to the bit (1, 2, 4 or 8) of the quarter of the tile block under
	 * the object; checkBkgCollision reads it straight after.
	 */
	static int kvadrant = 0;
	
	static int bkgCollisionX;
	static int bkgCollisionY;
	static int[] tmpPos = new int[2];
	
	static int screenTileX;
	static int screenTileY;
	static int tileX;
	static int tileY;
	static int quadX;
	static int quadY;
	
	/**
	 * Converts the position to a tile coordinate in the whole map, using the background position
	 * rounded down to whole tiles and clamped at zero, then returns the map cell for that tile's
	 * block. tileSize must be a power of two for the mask to work. Example with tileSize 4: tileX
	 * 6 gives 6 & 3 = 2, then 2/2 = 1, so quadX is 1; tileY 1 gives quadY 0; quadrant 1 becomes
	 * bit 2.
	 */
	public int getTileUnderObject()
	{
		screenTileX = (Globals.bkg.acp.position[0]/16);
		screenTileY = (Globals.bkg.acp.position[1]/16);
		
		kvadrant = 0;
		
		if (screenTileX < 0)
		{
			screenTileX = 0;
		}
		if (screenTileY < 0)
		{
			screenTileY = 0;
		}
		
		tileY = (position[1]+(Globals.bkg.screenHeight*8)+(screenTileY*16))/16;
		tileX = (position[0]+(Globals.bkg.screenWidth*8)+(screenTileX*16))/16;
		
		quadX = ((tileX & (Globals.bkg.tileSize-1))/(Globals.bkg.tileSize/2));
		quadY = ((tileY & (Globals.bkg.tileSize-1))/(Globals.bkg.tileSize/2));
		// Quadrants 0..3, in reading order, map to one-bit masks so they can be tested against the
		// tile info bits.
		kvadrant = quadX + (quadY * 2);
		if (kvadrant == 0)
		{
			kvadrant = 1;
		}
		else if (kvadrant == 1)
		{
			kvadrant = 2;
		}
		else if (kvadrant == 2)
		{
			kvadrant = 4;
		}
		else if (kvadrant == 3)
		{
			kvadrant = 8;
		}
		
		return Globals.bkg.tileMap[tileY/Globals.bkg.tileSize][tileX/Globals.bkg.tileSize];
	}
	
	static int tile;
	static int tileInfo;
	static int tileMask;
	
	/**
	 * Returns 0 when the object is off screen or the tile's bit for its quadrant is clear. It
	 * returns 1 when the bit is set and tileInfo is below 16, and 2 when it is set and tileInfo is
	 * 16 or more. update treats 1 as deadly and 2 as blocking. Example: tileInfo 3 with kvadrant 2
	 * gives mask 2 and result 1, while tileInfo 18 gives mask 2 and result 2.
	 */
	public int checkBkgCollision()
	{
		// The bounds are half a screen either side of the centre in sixteenth-pixel units, so
		// objects off screen never collide.
		if ((position[0] < -Globals.bkg.screenWidth*8) || (position[0] >= Globals.bkg.screenWidth*8))
		{
			return 0;
		}
		if ((position[1] < -Globals.bkg.screenHeight*8) || (position[1] >= Globals.bkg.screenHeight*8))
		{
			return 0;
		}
		
		// Must run before the mask below, because it sets kvadrant.
		tile = getTileUnderObject();
				
		tileInfo = Globals.bkg.tileInfo[tile];
		
		tileMask = (tileInfo & kvadrant);
			
		if (tileMask == 0)
		{
			return 0;
		}
		else if ((tileMask != 0) && (tileInfo < 16))
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}
	
	/**
	 * Moves the object for one frame. With background collision on, x and y are each probed alone
	 * from the saved start, so a blocked axis can be undone while the other still moves. Objects
	 * whose init type is 0 also get PLAYER_MOVED added on each probed axis and on the final move.
	 */
	public void update()
	{
		// Start position; the probes restore from it, and blocked axes fall back to it.
		tmpPos[0] = position[0];
		tmpPos[1] = position[1];
		
		if (backgroundCollision == 1)
		{
			// Checks the tile the object already stands on before moving; a deadly tile ends the
			// frame at once.
			bkgCollisionX = checkBkgCollision();
			if (bkgCollisionX == 1)
			{
				// Type 0 is handled as the player. It is not removed here: the game is told of the
				// death and the player is created again, unless dying is disabled or the player is
				// frozen.
				if (Globals.objects.inits[initNumber].type == 0)
				{
					if (Globals.PLAYER_DIEABLE_STATE == 0)
					{
						return;
					}
					if (Globals.PLAYER_FREEZED)
					{
						return;
					}
					checkCreations(3);
					
					Globals.game.playerDeadException(-1);
					
					Globals.player.createPlayer(true);
					return;
				}
				else
				{
					checkCreations(3);
					
					status = 0;
					return;
				}
			}
			else if (bkgCollisionX == 2)
			{
				// On a blocking tile, the fallback point is shifted by the amount in acp.moved, so
				// reverting an axis follows that movement.
				tmpPos[0] += Globals.bkg.acp.moved[0];
				tmpPos[1] += Globals.bkg.acp.moved[1];
			}
			
			//test the x axis alone
			updatePosition(1);
			if (Globals.objects.inits[initNumber].type == 0)
			{
				position[0] += Globals.PLAYER_MOVED[0];
			}
			
			// Clipping inside a probe move can already set status to 0, and restoring the position
			// does not undo that.
			bkgCollisionX = checkBkgCollision();
			
			//test the y axis alone
			position[0] = tmpPos[0];
			updatePosition(2);
			if (Globals.objects.inits[initNumber].type == 0)
			{
				position[1] += Globals.PLAYER_MOVED[1];
			}
			
			bkgCollisionY = checkBkgCollision();
			
			position[1] = tmpPos[1];
			
			//move on both axes
			updatePosition(0);
			
			if (Globals.objects.inits[initNumber].type == 0)
			{
				position[0] += Globals.PLAYER_MOVED[0];
			}
			
			if (Globals.objects.inits[initNumber].type == 0)
			{
				position[1] += Globals.PLAYER_MOVED[1];
			}
			
			// A deadly tile on either probe wins over blocking. Otherwise each blocked axis is
			// reset to its start value on its own.
			if ((bkgCollisionX == 1) || (bkgCollisionY == 1))
			{
				if (Globals.objects.inits[initNumber].type == 0)
				{
					if (Globals.PLAYER_DIEABLE_STATE == 0)
					{
						return;
					}
					if (Globals.PLAYER_FREEZED)
					{
						return;
					}
					
					checkCreations(3);
					
					// Unlike the first check, here the player's object is deactivated before being
					// created again.
					status = 0;
					
					Globals.game.playerDeadException(-1);
					
					Globals.player.createPlayer(true);
					return;
				}
				else
				{
					checkCreations(3);
					
					status = 0;
					return;
				}
			}
			else if (bkgCollisionX == 2)
			{
				position[0] = tmpPos[0];
			}
			if (bkgCollisionY == 2)
			{
				position[1] = tmpPos[1];
			}
		}
		else
		{
			// Without background collision the object simply moves on both axes.
			updatePosition(0);
			if (Globals.objects.inits[initNumber].type == 0)
			{
				position[0] += Globals.PLAYER_MOVED[0];
			}
			
			if (Globals.objects.inits[initNumber].type == 0)
			{
				position[1] += Globals.PLAYER_MOVED[1];
			}
		}
	}
	
	/**
	 * Adds the rotation table component for direction, times speed and divided by 16, to the
	 * position. Example: a table value of 16 and speed 32 give 16*32/16 = 32, which is two pixels.
	 * Clip type 1 removes the object once its pixel position is more than half the screen plus its
	 * size plus 8 from the centre; clip type 2 uses 12. Other clip types never remove it.
	 */
	public void updatePosition(int axisSelect)
	{
		//axisSelect = 0 = both axis
		//axisSelect = 1 = only x
		//axisSelect = 2 = only y
		
		if (direction < 0)
		{
			// Byte sums can wrap below zero, and adding 128 maps them back: 100 + 100 is stored as
			// -56, which becomes 72, the same as 200 modulo 128.
			direction += 128;
		}
		if (facing < 0)
		{
			facing += 128;
		}
		
		if (axisSelect == 0)
		{
			if ((scriptMirror == 1) || (scriptMirror == 3))
			{
				// The table holds an x,y pair for each direction, hence the index direction*2 and
				// direction*2+1.
				position[0] -= (Globals.rotation.rotationTable[direction*2]*speed)/16;
			}
			else
			{
				position[0] += (Globals.rotation.rotationTable[direction*2]*speed)/16;
			}
			if ((scriptMirror == 2) || (scriptMirror == 3))
			{
				position[1] -= (Globals.rotation.rotationTable[direction*2+1]*speed)/16;
			}
			else
			{
				position[1] += (Globals.rotation.rotationTable[direction*2+1]*speed)/16;
			}
			
			if (Globals.objects.inits[initNumber].clipType == 1)
			{
				// Example with screenWidth 176 and width 20 under clip type 1: the object is
				// removed once x/16 + 28 < -88, that is when x/16 drops below -116.
				if ((((position[0]/16)+(width+8)) < -Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
				else if ((((position[0]/16)-(width+8)) > Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
				else if ((((position[1]/16)+(height+8)) < -Globals.bkg.screenHeight/2))
				{
					status = 0;
				}
				else if ((((position[1]/16)-(height+8)) > Globals.bkg.screenHeight/2))
				{
					status = 0;
				}
			}
			else if (Globals.objects.inits[initNumber].clipType == 2)
			{
				if ((((position[0]/16)+(width+12)) < -Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
				else if ((((position[0]/16)-(width+12)) > Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
				else if ((((position[1]/16)+(height+12)) < -Globals.bkg.screenHeight/2))
				{
					status = 0;
				}
				else if ((((position[1]/16)-(height+12)) > Globals.bkg.screenHeight/2))
				{
					status = 0;
				}
			}
		}
		else
		{
			// Mirror value 1 and axisSelect 1 both mean x, and 2 means y, so equality picks the
			// mirrored axis; axisSelect - 1 selects the table's x or y entry.
			if ((scriptMirror == axisSelect) || (scriptMirror == 3))
			{
				position[axisSelect-1] -= (Globals.rotation.rotationTable[direction*2+(axisSelect-1)]*speed)/16;
			}
			else
			{
				position[axisSelect-1] += (Globals.rotation.rotationTable[direction*2+(axisSelect-1)]*speed)/16;
			}
			// Single-axis probes clip only the probed coordinate, and use width and screenWidth
			// whichever axis that is.
			if (Globals.objects.inits[initNumber].clipType == 1)
			{
				if ((((position[axisSelect-1]/16)+(width+8)) < -Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
				else if ((((position[axisSelect-1]/16)-(width+8)) > Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
			}
			else if (Globals.objects.inits[initNumber].clipType == 2)
			{
				if ((((position[axisSelect-1]/16)+(width+12)) < -Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
				else if ((((position[axisSelect-1]/16)-(width+12)) > Globals.bkg.screenWidth/2))
				{
					status = 0;
				}
			}
		}
	}
	
	/**
	 * Static spawning scratch, shared by every object.
	 */
	static int creationInit;
	static int creationType;
	static int properties;
	static int masked;
	static int objectType;
	static ampeObject newObject;
	static byte newObjectNumber;
	static byte creationRotation;
	static int newScriptMirror;
	static int animType;
	
	/**
	 * Spawns the object of one creation slot at once, ignoring the slot's type, active flag and
	 * timer. If getFreeObjectPlace finds no free object for the spawn's type, nothing is created.
	 */
	public void forceCreation(int creationIndex)
	{
		creationInit = Globals.objects.inits[initNumber].creations[creationIndex].initNumber;
		objectType = Globals.objects.inits[creationInit].type;
		
		newObject = Globals.objects.getFreeObjectPlace(objectType);
		
		if (newObject != null)
		{
			newObjectNumber = Globals.objects.getFreeObjectNumber();
							
			creationRotation = Globals.objects.inits[initNumber].creations[creationIndex].offsetRot;
							
			properties = Globals.objects.inits[initNumber].creations[creationIndex].properties;
							
			// Property bit 8 starts the spawn rotation from facing instead of direction. Bit 0x10
			// replaces it with getRotationFor from object [0][0]'s position and this one's, plus
			// the slot offset. Bit 0x40 gives the spawn x mirroring.
			masked = properties & 8;
			if (masked == 8)
			{
				creationRotation += facing;
			}
			else
			{
				creationRotation += direction;
			}
							
			masked = properties & 0x10;
			if (masked == 16)
			{
				creationRotation = (byte)Globals.rotation.getRotationFor(Globals.objects.object[0][0].position[0], Globals.objects.object[0][0].position[1],
												position[0], position[1]);
				creationRotation += Globals.objects.inits[initNumber].creations[creationIndex].offsetRot;
			}
							
			newScriptMirror = 0;
			masked = properties & 0x40;
			if (masked == 64)
			{
				newScriptMirror = 1;
			}
							
			// The spawn appears at this object's pixel position plus the slot offset, and this
			// object's init type and thisNumber are recorded as its mother.
			newObject.create((position[0]/16)+Globals.objects.inits[initNumber].creations[creationIndex].offsetPos[0],
										(position[1]/16)+Globals.objects.inits[initNumber].creations[creationIndex].offsetPos[1],
										creationRotation, creationRotation, Globals.objects.inits[initNumber].creations[creationIndex].speed, Globals.objects.inits[initNumber].creations[creationIndex].initNumber, 
										Globals.objects.inits[initNumber].creations[creationIndex].script, newScriptMirror,
										Globals.objects.inits[initNumber].type, thisNumber, newObjectNumber);
		}
	}
	
	static int creationTime;
	/**
	 * Fires every active creation slot whose type equals the argument. Types 1 and 2 fire only
	 * when the slot's counter reaches its time; any other type fires on every call. process passes
	 * 1, 2 and 6 each frame, create passes 5, and the removal paths pass 3.
	 */
	public void checkCreations(int type)
	{
		for (int creationIndex = 0; creationIndex < Globals.NUMBER_OF_CREATIONS; creationIndex++)
		{
			creationType = Globals.objects.inits[initNumber].creations[creationIndex].type;
			
			if (creationType == type)
			{
				if (creationActive[creationIndex] == 1)
				{
					creationTime = Globals.objects.inits[initNumber].creations[creationIndex].time;
					// Property bit 2 scales the time by difficulty: a time of 20 becomes 10 when
					// DIFFICULTY is 1, and 40 otherwise.
					properties = Globals.objects.inits[initNumber].creations[creationIndex].properties & 2;
					if (properties == 2)
					{
						if (Globals.DIFFICULTY == 1)
						{
							creationTime = Globals.objects.inits[initNumber].creations[creationIndex].time/2;
						}
						else
						{
							creationTime = Globals.objects.inits[initNumber].creations[creationIndex].time*2;
						}
					}
					
					creationTimer[creationIndex] += 1;
					if ((creationTimer[creationIndex] >= creationTime) || ((type != 1) && (type != 2)))
					{
						creationTimer[creationIndex] = 0;
						
						// Type 6 slots deactivate after firing, so they fire once until
						// reactivated; create starts slots with property 0x20 inactive.
						if (creationType == 6)
						{
							creationActive[creationIndex] = 0;
						}
						
						creationInit = Globals.objects.inits[initNumber].creations[creationIndex].initNumber;
						objectType = Globals.objects.inits[creationInit].type;
						
						newObject = Globals.objects.getFreeObjectPlace(objectType);
						
						if (newObject != null)
						{
							newObjectNumber = Globals.objects.getFreeObjectNumber();
							
							creationRotation = Globals.objects.inits[initNumber].creations[creationIndex].offsetRot;
							
							properties = Globals.objects.inits[initNumber].creations[creationIndex].properties;
							
							masked = properties & 8;
							if (masked == 8)
							{
								// With animation type 5, where the frame follows facing, the
								// rotation is rebuilt from the frame. Example: frame 5, start 3
								// and dirSize 16 add (5-3)*16 = 32.
								if (Globals.objects.inits[initNumber].animationType[animationNumber] == 5)
								{
									creationRotation += (animationFrame-Globals.objects.inits[initNumber].animationStart[animationNumber])*Globals.objects.inits[initNumber].animationDirSize[animationNumber];
								}
								else
								{
									creationRotation += facing;
								}
							}
							else
							{
								creationRotation += direction;
							}
							
							masked = properties & 0x10;
							if (masked == 16)
							{
								creationRotation = (byte)Globals.rotation.getRotationFor(Globals.objects.object[0][0].position[0], Globals.objects.object[0][0].position[1],
																position[0], position[1]);
								creationRotation += Globals.objects.inits[initNumber].creations[creationIndex].offsetRot;
							}
							
							newScriptMirror = 0;
							masked = properties & 0x40;
							if (masked == 64)
							{
								newScriptMirror = 1;
							}
							
							newObject.create(
										((position[0]/16)+Globals.objects.inits[initNumber].creations[creationIndex].offsetPos[0]),
										((position[1]/16)+Globals.objects.inits[initNumber].creations[creationIndex].offsetPos[1]),
										creationRotation, creationRotation, Globals.objects.inits[initNumber].creations[creationIndex].speed, Globals.objects.inits[initNumber].creations[creationIndex].initNumber,
										Globals.objects.inits[initNumber].creations[creationIndex].script, newScriptMirror,
										Globals.objects.inits[initNumber].type, thisNumber, newObjectNumber);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Types 1, 2 and 3 step one frame each time the timer reaches the animation speed: 1 loops, 2
	 * holds the last frame, and 3 removes the object after the last frame. Type 5 picks the frame
	 * from facing instead of time. Other types leave the frame unchanged while playing forward.
	 */
	public void updateAnimation()
	{
		animType = Globals.objects.inits[initNumber].animationType[animationNumber];
		
		if (animationReversed == false)
		{
			//ide normalno
			
			if ((animType == 1) || (animType == 2) || (animType == 3))
			{
				animationTimer += 1;
				if (animationTimer >= Globals.objects.inits[initNumber].animationSpeed[animationNumber])
				{
					animationTimer = 0;
					
					animationFrame += 1;
					
					if (animationFrame > Globals.objects.inits[initNumber].animationEnd[animationNumber])
					{
						animationFrame = Globals.objects.inits[initNumber].animationStart[animationNumber];
					
						if (animType == 3)
						{
							status = 0;
						}
						else if (animType == 2)
						{
							animationFrame = Globals.objects.inits[initNumber].animationEnd[animationNumber];
						}
					}
				}
			}
			else if (animType == 5)
			{
				byte dirStart = Globals.objects.inits[initNumber].animationDirStart[animationNumber];
				byte dirSize = Globals.objects.inits[initNumber].animationDirSize[animationNumber];
				
				animationFrame = Globals.objects.inits[initNumber].animationStart[animationNumber];
				
				// Example: dirStart 0, dirSize 16, facing 40 and start frame 3 give 3 + 40/16 = 5,
				// which is then clamped to the start..end range.
				int offset = facing-dirStart;
				if (offset < 0)
				{
					offset += 128;
				}
				if (offset >= 128)
				{
					offset -= 128;
				}
				
				animationFrame += offset/dirSize;
				
				if (animationFrame > Globals.objects.inits[initNumber].animationEnd[animationNumber])
				{
					animationFrame = Globals.objects.inits[initNumber].animationEnd[animationNumber];
				}
				if (animationFrame < Globals.objects.inits[initNumber].animationStart[animationNumber])
				{
					animationFrame = Globals.objects.inits[initNumber].animationStart[animationNumber];
				}
			}
		}
		else
		{
			//plays backwards down to the first frame
			
			animationTimer += 1;
			// Backward play ignores the animation type and stops on the start frame instead of
			// wrapping.
			if (animationTimer >= Globals.objects.inits[initNumber].animationSpeed[animationNumber])
			{
				animationTimer = 0;
				
				animationFrame -= 1;
				
				if (animationFrame <= Globals.objects.inits[initNumber].animationStart[animationNumber])
				{
					animationFrame = Globals.objects.inits[initNumber].animationStart[animationNumber];
				}
			}
		}
	}
	
	/**
	 * Switches to backward play. Returns true when the animation is already at its start frame or
	 * is the looping type 1, and false otherwise; the flag stays set until setAnimation.
	 */
	public boolean reverseCurrentAnimation()
	{
		animationReversed = true;
		
		animType = Globals.objects.inits[initNumber].animationType[animationNumber];
		
		if (animationFrame == Globals.objects.inits[initNumber].animationStart[animationNumber])
		{
			return true;
		}
		
		if (animType == 1)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Restarts the chosen animation from its first frame, playing forward.
	 */
	public void setAnimation(byte animationNumber)
	{
		animationReversed = false;
		
		this.animationNumber = animationNumber;
		animationTimer = 0;
		animationFrame = Globals.objects.inits[initNumber].animationStart[animationNumber];
	}
	
	/**
	 * Before moving, turns the position into an offset from the mother position saved last frame.
	 * If the mother slot now holds an object with another ID, or an inactive one, this object
	 * fires its type-3 creations and removes itself.
	 */
	public void checkMotherOne()
	{
		if (hierarchyType == 1)
		{
			if ((Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].ID == hierarchyMotherID) &&
				(Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].status != 0))
			{
				position[0] -= hierarchyMotherPos[0];
				position[1] -= hierarchyMotherPos[1];
			}
			else
			{
				checkCreations(3);
				hierarchyType = 0;
				status = 0;
			}
		}
	}
	
	/**
	 * After moving, reads the mother's current position and adds it back, so the child keeps its
	 * offset and follows the mother.
	 */
	public void checkMotherTwo()
	{
		if (hierarchyType == 1)
		{
			hierarchyMotherPos[0] = Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].position[0];
			hierarchyMotherPos[1] = Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].position[1];
			
			position[0] += hierarchyMotherPos[0];
			position[1] += hierarchyMotherPos[1];
		}
	}
	
	/**
	 * Keeps the object fixed against the background: the position changes by the old smooth scroll
	 * value minus the new one, so smoothX going from 100 to 104 moves it by -4.
	 */
	public void checkBackgroundConnection()
	{
		if (backgroundConnection == 1)
		{
			int backgroundDifferenceX = backgroundPos[0] - Globals.bkg.smoothX;
			backgroundPos[0] = Globals.bkg.smoothX;
			int backgroundDifferenceY = backgroundPos[1] - Globals.bkg.smoothY;
			backgroundPos[1] = Globals.bkg.smoothY;
			
			position[0] += backgroundDifferenceX;
			position[1] += backgroundDifferenceY;
		}
	}
	
	/**
	 * Normalisation follows the script, which may change direction, and the mother checks bracket
	 * the background shift and update.
	 */
	public void process()
	{
		Globals.scripts.objectScript[scriptNumber].runObjectScript(this);
		
        if (direction < 0)
        {
			direction += 128;
        }
        if (facing < 0)
        {
			facing += 128;
        }
		
		updateAnimation();
		
		checkCreations(1);
		
		if (collisionHitsLeft < 10)
		{
			checkCreations(2);
		}
		
		checkCreations(6);
		
		checkMotherOne();
		
		checkBackgroundConnection();
		
		update();
		
		checkMotherTwo();
	}
	
	/**
	 * Resets the pooled object for a new life; x and y are pixels relative to the screen centre. A
	 * mother is recorded only when the init has hierarchy type 1, the object is not
	 * background-connected and hierarchyMotherType is not -1.
	 */
	public void create(int x, int y, byte direction, byte facing, byte speed, byte initNumber, int scriptNumber, int scriptMirror, byte hierarchyMotherType, byte hierarchyMotherNumber, byte thisNumber)
	{
		this.thisNumber = thisNumber;
		
		this.scriptNumber = scriptNumber;
		this.scriptMirror = scriptMirror;
		ash.prepare();
		
		this.initNumber = initNumber;
		
		position[0] = x*16;
		position[1] = y*16;
		this.direction = direction;
		this.facing = facing;
		this.speed = speed;
		
		animationNumber = 0;
		animationFrame = Globals.objects.inits[initNumber].animationStart[animationNumber];
		animationTimer = 0;
		animationReversed = false;
		
		collisionHitsLeft = Globals.objects.inits[initNumber].collisionHits;
		
		hierarchyType = Globals.objects.inits[initNumber].hierarchyType;
		
		backgroundConnection = 0;
		backgroundCollision = 0;
		
		if ((Globals.objects.inits[initNumber].properties & 4) == 4)
		{
			backgroundCollision = 1;
		}
		
		if ((Globals.objects.inits[initNumber].properties & 2) == 2)
		{
			backgroundPos[0] = Globals.bkg.smoothX;
			backgroundPos[1] = Globals.bkg.smoothY;
			
			backgroundConnection = 1;
		}
		else if ((hierarchyType == 1) && (hierarchyMotherType != -1))
		{
			this.hierarchyMotherType = hierarchyMotherType;
			this.hierarchyMotherNumber = hierarchyMotherNumber;
			
			hierarchyMotherPos[0] = Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].position[0];
			hierarchyMotherPos[1] = Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].position[1];
			hierarchyMotherID = Globals.objects.object[hierarchyMotherType][hierarchyMotherNumber].ID;
		}
		
		// status and ID are set before the type-5 spawns below, because those children copy this
		// ID as their mother ID; Globals.OID grows by one for each creation.
		status = 1;
		ID = Globals.OID;
		Globals.OID += 1;
		
		// Size comes from frame 0 and feeds the clipping margins in updatePosition.
		width = Globals.objects.images.image[Globals.objects.inits[initNumber].imageNumber][0].width;
		height = Globals.objects.images.image[Globals.objects.inits[initNumber].imageNumber][0].height;
		
		for (int creationIndex = 0; creationIndex < Globals.NUMBER_OF_CREATIONS; creationIndex++)
		{
			creationTimer[creationIndex] = 0;
			
			// Property 0x20 makes a slot start inactive.
			if ((Globals.objects.inits[this.initNumber].creations[creationIndex].properties & 0x20) == 32)
			{
				creationActive[creationIndex] = 0;
			}
			else
			{
				creationActive[creationIndex] = 1;
			}
		}
		
		//on-create creations, once every slot is set
		checkCreations(5);
	}
	
	/**
	 * Switches script and prepares the holder again, as create does.
	 */
	public void changeScript(int scriptNumber)
	{
		this.scriptNumber = scriptNumber;
		ash.prepare();
	}
	
	/**
	 * Draws the current frame centred on the object's pixel position, shifted from centre-relative
	 * to screen coordinates.
	 */
	public void draw(Graphics graphics)
	{
		graphics.drawImage(Globals.objects.images.image[Globals.objects.inits[initNumber].imageNumber][animationFrame].image, (position[0]/16)+(Globals.bkg.screenWidth/2), (position[1]/16)+(Globals.bkg.screenHeight/2), Graphics.HCENTER | Graphics.VCENTER);
	}
}
