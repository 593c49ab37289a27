/**
 * A stack of up to ten nested blocks, holding each block's opener, counter and body start; prepare
 * resets it to frame zero.
 */
class ampeScriptHolder
{
	int shCurrentNestle;
	int[] shTimer;
	byte[] shCommand;
	int[] shPos;
	int i;
	
	public ampeScriptHolder()
	{
		shCurrentNestle = 0;
		shTimer = new int[10];
		shCommand = new byte[10];
		shPos = new int[10];
		
		for (i=0;i<0x0a;i++)
		{
			shTimer[i] = 0;
			shCommand[i] = 0;
			shPos[i] = 0;
		}
	}
	
	public void prepare()
	{
		shCurrentNestle = 0;
		
		for (i=0;i<0x0a;i++)
		{
			shTimer[i] = 0;
			shCommand[i] = 0;
			shPos[i] = 0;
		}
	}

}
