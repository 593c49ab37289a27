/*
 * Interprets bytecode made of two-byte instructions (command, value) for the camera or for one
 * game object. Opening commands push a frame onto an ampeScriptHolder. The closer 0x63 either pops
 * that frame and continues, or stops the call so the block body runs again on the next call. Until
 * loadScript or createScript sets ready, the run methods do nothing. Other commands change camera
 * or object fields, the global event flags, and the player object at Globals.objects.object[0][0].
 */
import java.io.InputStream;

class ampeScript
{
	/**
	 * length is the byte count of byteCodes. Field i is only the loop counter of
	 * checkObjectCompare; the run methods use a local i.
	 */
	int length, i;
	
	byte[] byteCodes = null;

	boolean ready = false;
	
	byte cmd, val;
	ampeObject ao;
	ampeCameraProperties acp;
	
	/**
	 * Static scratch for getClosestDirection, shared by every instance.
	 */
	static byte rot;
	
	/**
	 * Set when a timed block finishes during a runObjectScript call, and cleared at the start of
	 * each call.
	 */
	boolean doNestleEnded = false;
	
	public ampeScript()
	{
		byteCodes = null;
		
		ready = false;
	}
	
	/**
	 * codeLength should be even, since the run loops step by two and stop only when the index
	 * equals length exactly.
	 */
	public void createScript(byte[] code, int codeLength)
	{
		length = codeLength;
		
		byteCodes = new byte[length];
		
		for (int i=0;i<length;i++)
		{
			byteCodes[i] = code[i];
		}
		
		ready = true;
	}
	
	
	public boolean checkStatus()
	{
		if (ready)
			return true;
		return false;
	}
	
	
	/**
	 * Each call starts at the saved body start of the innermost open block, not where the last
	 * call stopped; nothing runs when that position equals length.
	 */
	public void runCameraScript(ampeScriptHolder hold, ampeCameraProperties acpi)
	{
		if (ready)
		{
			if (hold.shPos[hold.shCurrentNestle] != length)
			{
				acp = acpi;
				
				int i = hold.shPos[hold.shCurrentNestle];
			
				while (i != length)
				{
					cmd = byteCodes[i];
					val = byteCodes[i+1];
					
						if (cmd == 0x00 || cmd == 0x01 || cmd == 0x02 || cmd == 0x03 || cmd == 0x04) //nestle
						{
							// The frame stores the opener, its value as a counter or condition
							// code, and the index of the first body instruction, which later calls
							// resume from. Nesting must stay within the holder's ten frames.
							i = i + 2;
							
							hold.shCurrentNestle++;
							
							hold.shCommand[hold.shCurrentNestle] = cmd;
							hold.shTimer[hold.shCurrentNestle] = val;
							hold.shPos[hold.shCurrentNestle] = i;
							
							continue;
						}
						else if (cmd == 0x63) //end nestle
						{
							if (hold.shCommand[hold.shCurrentNestle] == 0x00) //if statement
							{
								// An if frame ends the call at its closer. Frame 0, cleared to
								// command 0 by prepare, does the same, so a top-level closer also
								// stops the call.
								break;
							}
							else if (hold.shCommand[hold.shCurrentNestle] == 0x16)
							{
								i = i + 2;
								hold.shCurrentNestle--;
							}
							else if (hold.shCommand[hold.shCurrentNestle] == 0x01) //camera compare
							{
								// A false condition ends the call, and the block body reruns on
								// the next call.
								if (checkCameraCompare(hold.shTimer[hold.shCurrentNestle]))
								{
									i = i +2;
									hold.shCurrentNestle--;
								}
								else
									break;
							}
							else if (hold.shCommand[hold.shCurrentNestle] == 0x04) //camera event
							{
								if (checkCameraEvent(hold.shTimer[hold.shCurrentNestle]))
								{
									i = i +2;
									hold.shCurrentNestle--;
								}
								else
									break;
							}
							else if (hold.shCommand[hold.shCurrentNestle] == 0x02 || hold.shCommand[hold.shCurrentNestle] == 0x03) //timer based nestle
							{
								// Example: value 5 counts to 4, 3, 2 and 1, stopping each time,
								// and pops at 0, so the body runs over five calls. The value is a
								// signed byte, so 0x80 and above start negative and pop at the
								// first closer.
								hold.shTimer[hold.shCurrentNestle]--;
								
								if (hold.shTimer[hold.shCurrentNestle] > 0)
									break;
								else
								{
									i = i+2;
									hold.shCurrentNestle--;
								}
							}
							
							// After a pop, execution goes on in the same call with the instruction
							// after the closer.
							continue;
						}
						else if (cmd == 0x07)
							acp.direction += val;
						else if (cmd == 0x08)
							acp.direction = val;
						else if (cmd == 0x09)
							acp.speed += val;
						else if (cmd == 0x0a)
							acp.speed = val;			
						else if (cmd == 0x0b)
						{
							if (val == 0x0b) //change level
								Globals.game.changeLevelInit();
						}
						else if (cmd == 0x0c) //set
						{
							if (val == 0x05)
								Globals.EVENT_1 = true;
							if (val == 0x06)
								Globals.EVENT_2 = true;
							if (val == 0x07)
								Globals.EVENT_3 = true;
							if (val == 0x14)
								Globals.ADDER_ACTIVE = true;
							if (val == 0x15)
								Globals.PLAYER_FREEZED = false;
							if (val == 0x16)
								Globals.MUSIC_PLAYING = true;
						}
						else if (cmd == 0x0d) //clear
						{
							if (val == 0x05)
								Globals.EVENT_1 = false;
							if (val == 0x06)
								Globals.EVENT_2 = false;
							if (val == 0x07)
								Globals.EVENT_3 = false;
							if (val == 0x14)
								Globals.ADDER_ACTIVE = false;
							if (val == 0x15)
								Globals.PLAYER_FREEZED = true;
							if (val == 0x16)
								Globals.MUSIC_PLAYING = false;
						}
						else if (cmd == 0x0e) //set X
							acp.position[0] = val* Globals.bkg.tileSize * 16;
						else if (cmd == 0x0f) //set Y
							acp.position[1] = val* Globals.bkg.tileSize * 16;
						else if (cmd == 0x10) //change X
							acp.position[0] += val * 16;
						else if (cmd == 0x11) //change Y
							acp.position[1] += val * 16;
						
						else if (cmd == 0x1c) //cam forceobjectx
						{
							// Moves the player 16 units per run toward val*16. From 48 with value
							// 5, it goes to 64, then to 80, and then stays.
							if (Globals.objects.object[0][0].position[0] > val*16)
								Globals.objects.object[0][0].position[0] -= 16;
							else if (Globals.objects.object[0][0].position[0] < val*16)
								Globals.objects.object[0][0].position[0] += 16;
						}
						else if (cmd == 0x1d) //cam forceobjecty
						{
							if (Globals.objects.object[0][0].position[1] > val*16)
								Globals.objects.object[0][0].position[1] -= 16;
							else if (Globals.objects.object[0][0].position[1] < val*16)
								Globals.objects.object[0][0].position[1] += 16;
						}
	
							
						i = i + 2;
					}
				}
				
		}
	}
	
	/**
	 * Codes: 0x02 means camera speed is zero, and 0x05 to 0x07 are the event flags. Any other code
	 * returns false, so the block keeps waiting.
	 */
	public boolean checkCameraCompare(int cmd)
	{
		if (cmd == 0x02)
		{
			if (acp.speed == 0)
				return true;
			else
				return false;
		}
		else if (cmd == 0x05)
		{
			if (Globals.EVENT_1)
				return true;
			else
				return false;
		}
		else if (cmd == 0x06)
		{
			if (Globals.EVENT_2)
				return true;
			else
				return false;
		}
		else if (cmd == 0x07)
		{
			if (Globals.EVENT_3)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Reads ao, which runObjectScript sets first. Code 0x00 holds within 40 units of the player on
	 * x, bounds excluded; 0x01 does the same on y.
	 */
	public boolean checkObjectCompare(int cmd)
	{
		if (cmd == 0x00)
		{
			if (ao.position[0] > Globals.objects.object[0][0].position[0]-40 && ao.position[0] < Globals.objects.object[0][0].position[0]+40)
				return true;
			else
				return false;
		}
		else if (cmd == 0x01)
		{
			if (ao.position[1] > Globals.objects.object[0][0].position[1]-40 && ao.position[1] < Globals.objects.object[0][0].position[1]+40)
				return true;
			else
				return false;
		}
		else if (cmd == 0x02)
		{
			if (ao.speed == 0)
				return true;
			else
				return false;
		}
		else if (cmd == 0x04)
		{
			// True only when no active object of this object's type, from its init record, names
			// it as mother by both number and ID.
			for (i=0;i<Globals.NUMBER_OF_ONSCREEN_OBJECTS;i++)
			{
				if (Globals.objects.object[Globals.objects.inits[ao.initNumber].type][i].status != 0x00)
				{
					if (Globals.objects.object[Globals.objects.inits[ao.initNumber].type][i].hierarchyMotherNumber == ao.thisNumber)
						if (Globals.objects.object[Globals.objects.inits[ao.initNumber].type][i].hierarchyMotherID == ao.ID)
							return false;
				}
			}
			
			return true;
		}
		else if (cmd == 0x05)
		{
			if (Globals.EVENT_1)
				return true;
			else
				return false;
		}
		else if (cmd == 0x06)
		{
			if (Globals.EVENT_2)
				return true;
			else
				return false;
		}
		else if (cmd == 0x07)
		{
			if (Globals.EVENT_3)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public boolean checkCameraEvent(int cmd)
	{
		if (cmd == 0x05)
		{
			if (Globals.EVENT_1)
				return true;
			else
				return false;
		}
		else if (cmd == 0x06)
		{
			if (Globals.EVENT_2)
				return true;
			else
				return false;
		}
		else if (cmd == 0x07)
		{
			if (Globals.EVENT_3)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public boolean checkObjectEvent(int cmd)
	{
		if (cmd == 0x05)
		{
			if (Globals.EVENT_1)
				return true;
			else
				return false;
		}
		else if (cmd == 0x06)
		{
			if (Globals.EVENT_2)
				return true;
			else
				return false;
		}
		else if (cmd == 0x07)
		{
			if (Globals.EVENT_3)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Takes the difference mod 128 and returns -1 above 64, otherwise 1. Example: fromRot 10,
	 * toDir 120 gives (byte)-110, plus 128 = 18, so the result is 1.
	 */
	public byte getClosestDirection(int fromRot, byte toDir)
	{
		rot = (byte)(fromRot - toDir);
		
		if (rot < 0)
			rot +=128;
		if (rot > 0x7f)
			rot -=128;
			
		if (rot > 64)
			return -1;
		else
			return 1;
	}
	
	/**
	 * Works like runCameraScript, plus repeat loops (0x1a) and the doNestleEnded rule.
	 */
	public void runObjectScript(ampeObject aoi)
	{
		if (ready)
		{
			if (aoi.ash.shPos[aoi.ash.shCurrentNestle] != length)
			{
				doNestleEnded = false;
				int i = aoi.ash.shPos[aoi.ash.shCurrentNestle];
			
				ao = aoi; //set this because of input in ai compare
				
				while (i != length)
				{
					cmd = byteCodes[i];
					val = byteCodes[i+1];
					
						if (cmd == 0x00 || cmd == 0x01 || cmd == 0x02 || cmd == 0x03 || cmd == 0x04 || cmd == 0x1a) //nestle
						{
							i = i + 2;
							
							aoi.ash.shCurrentNestle++;
							
							aoi.ash.shCommand[aoi.ash.shCurrentNestle] = cmd;
							aoi.ash.shTimer[aoi.ash.shCurrentNestle] = val;
							aoi.ash.shPos[aoi.ash.shCurrentNestle] = i;
							
							// Once a timed block has finished in this call, the next opened block
							// is pushed but first entered on the next call.
							if (doNestleEnded)
								break;
							
							continue;
						}
						else if (cmd == 0x63) //end nestle
						{
							if (aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x00) //if statement
							{
								break;
							}
							else if (aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x1a) //repeat - loop
							{
								aoi.ash.shTimer[aoi.ash.shCurrentNestle]--;
								
								if (aoi.ash.shTimer[aoi.ash.shCurrentNestle] > 0)
								{
									// Repeat jumps back to the body start in this same call, so
									// value 3 runs the body three times at once.
									i = aoi.ash.shPos[aoi.ash.shCurrentNestle];
								}
								else
								{
									i = i + 2;
									aoi.ash.shCurrentNestle--;
								}
							}
							else if (aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x16)
							{
								i = i + 2;
								aoi.ash.shCurrentNestle--;
							}
							else if (aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x01) //object compare
							{
								if (checkObjectCompare(aoi.ash.shTimer[aoi.ash.shCurrentNestle]))
								{
									i = i +2;
									aoi.ash.shCurrentNestle--;
								}
								else
									break;
							}
							else if (aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x04) //object event
							{
								if (checkObjectEvent(aoi.ash.shTimer[aoi.ash.shCurrentNestle]))
								{
									i = i +2;
									aoi.ash.shCurrentNestle--;
								}
								else
									break;
							}
							else if (aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x02 || aoi.ash.shCommand[aoi.ash.shCurrentNestle] == 0x03) //timer based nestle
							{
								aoi.ash.shTimer[aoi.ash.shCurrentNestle]--;								
								
								if (aoi.ash.shTimer[aoi.ash.shCurrentNestle] > 0)
									break;
								else
								{
									i = i+2;
									aoi.ash.shCurrentNestle--;
									
									doNestleEnded = true;
								}
							}
							
							continue;
						}
						else if (cmd == 0x05)
							aoi.facing += val;
						else if (cmd == 0x06)
							aoi.facing = val;
						else if (cmd == 0x07)
							aoi.direction += val;
						else if (cmd == 0x08)
							aoi.direction = val;
						else if (cmd == 0x09)
							aoi.speed += val;
						else if (cmd == 0x0a)
							aoi.speed = val;			
						else if (cmd == 0x0b)
						{
							// 0x08 clears status; 0x09 runs checkCreations(0x03) first.
							if (val == 0x08)
								aoi.status = 0;
							else if (val == 0x09)
							{
								aoi.checkCreations(0x03);
								aoi.status = 0;
							}
							else if (val == 0x0a)
							{
							}
							else if (val == 0x04)
							{
							}
							else if (val == 0x0b)
							{
							
							}
						}
						else if (cmd == 0x0c) //set
						{
							if (val == 0x05)
								Globals.EVENT_1 = true;
							else if (val == 0x06)
								Globals.EVENT_2 = true;
							else if (val == 0x07)
								Globals.EVENT_3 = true;
							else if (val == 0x0c)
								aoi.creationActive[0x0] = 1;
							else if (val == 0x0d)
								aoi.creationActive[0x1] = 1;
							else if (val == 0x0e)
								aoi.creationActive[0x2] = 1;
							else if (val == 0x0f)
								aoi.creationActive[0x3] = 1;
							else if (val == 0x10)
								aoi.creationActive[0x4] = 1;
						}
						else if (cmd == 0x0d) //clear
						{
							if (val == 0x05)
								Globals.EVENT_1 = false;
							else if (val == 0x06)
								Globals.EVENT_2 = false;
							else if (val == 0x07)
								Globals.EVENT_3 = false;
							else if (val == 0x0c)
								aoi.creationActive[0x0] = 0;
							else if (val == 0x0d)
								aoi.creationActive[0x1] = 0;
							else if (val == 0x0e)
								aoi.creationActive[0x2] = 0;
							else if (val == 0x0f)
								aoi.creationActive[0x3] = 0;
							else if (val == 0x10)
								aoi.creationActive[0x4] = 0;
						}
						else if (cmd == 0x0e) //set X
							aoi.position[0] = val;
						else if (cmd == 0x0f) //set Y
							aoi.position[1] = val;
						else if (cmd == 0x10) //change X
							aoi.position[0] += val;
						else if (cmd == 0x11) //change Y
							aoi.position[1] += val;
						else if (cmd == 0x12) //set back to free
						{
							if (val == 0x11) //free any
								aoi.backgroundConnection = 0;
							else if (val == 0x04) //set back to free
								aoi.hierarchyType = 0;
								
						}
						else if (cmd == 0x13) //set back to background
						{
							if (val == 0x11)
							{
								// Stores the current background scroll and marks the object as
								// tied to the background.
								aoi.backgroundPos[0] = Globals.bkg.smoothX;
								aoi.backgroundPos[1] = Globals.bkg.smoothY;
								
								aoi.backgroundConnection = 1;
							}
						}
						else if (cmd == 0x14) //forceobjectx
						{
							if (aoi.position[0] > val*16)
								aoi.position[0] -= 16;
							else if (aoi.position[0] < val*16)
								aoi.position[0] += 16;
						}
						else if (cmd == 0x15) //forceobjecty
						{
							if (aoi.position[1] > val*16)
								aoi.position[1] -= 16;
							else if (aoi.position[1] < val*16)
								aoi.position[1] += 16;
						}
						else if (cmd == 0x17) //set facing and walking tile
						{
							aoi.setAnimation(val);
						}
						else if (cmd == 0x18) //for face
						{
							// br is the direction from the player toward this object. Value 19
							// snaps facing to br; any other value turns facing by val steps in the
							// sense from getClosestDirection.
							int br = ampeRotation.getRotationFor(Globals.objects.object[0][0].position[0], Globals.objects.object[0][0].position[1], aoi.position[0], aoi.position[1]);
							
							if (val == 19)
							{
								aoi.facing = (byte)br;
							}
							else
							{
								byte closest = getClosestDirection(br, aoi.facing);
								
								aoi.facing += closest * val;
							}
						}
						else if (cmd == 0x19) //for move
						{
							// A pending mirror changes direction once, mod 128, and is cleared.
							// Mode 1 negates: 10 becomes 118. Mode 3 subtracts 64. Mode 2
							// subtracts 64 and then negates: 10 becomes 74, then 54.
							if (aoi.scriptMirror == 1)
							{
								aoi.scriptMirror = 0;
								
								aoi.direction = (byte)-aoi.direction;
								
								if (aoi.direction <0)
								{
									aoi.direction = (byte)(aoi.direction + 128);
								}
								
							}
							else if (aoi.scriptMirror == 2)
							{
								aoi.scriptMirror = 0;
								
								aoi.direction = (byte)(aoi.direction - 64);
								
								if (aoi.direction <0)
								{
									aoi.direction = (byte)(aoi.direction + 128);
								}
								
								
								aoi.direction = (byte)-aoi.direction;
								
								if (aoi.direction <0)
								{
									aoi.direction = (byte)(aoi.direction + 128);
								}
								
							}
							else if (aoi.scriptMirror == 3)
							{
								aoi.scriptMirror = 0;
								aoi.direction = (byte)(aoi.direction - 64);
								
								if (aoi.direction <0)
								{
									aoi.direction = (byte)(aoi.direction + 128);
								}
							}
						
							int br = ampeRotation.getRotationFor(Globals.objects.object[0][0].position[0], Globals.objects.object[0][0].position[1], aoi.position[0], aoi.position[1]);
							
							if (val == 19)
							{
								aoi.direction = (byte)br;
							}
							else
							{
								byte closest = getClosestDirection(br, aoi.direction);
								
								aoi.direction += closest * val;
							}
							
							
						}
						else if (cmd == 0x1b) //adder
							aoi.forceCreation(val-0x0c);
						
							
						i = i + 2;
					}
			}
		}
	}
	
	/**
	 * Length is the product of the two header bytes: 4 and 6 give 24 bytes, or 12 instructions.
	 * Exceptions are swallowed, and on failure ready stays unchanged.
	 */
	public void loadScript(String fileToLoad)
	{
		InputStream inputStream = null;
		try
		{
			byte buf[] = new byte[2];
			inputStream = getClass().getResourceAsStream(fileToLoad);

			inputStream.read(buf, 0, 2);
			byte code[] = new byte[buf[0]*buf[1]];

			inputStream.read(code, 0, buf[0]*buf[1]);
			
			createScript(code, buf[0]*buf[1]);
		}
		catch (Exception _e)
		{
		} 
		finally
		{
			try { inputStream.close(); } catch (Exception _e) {}
		}
		
	}


}
