/**
 * Registers itself in Globals.scripts and holds one camera script plus Globals.NUMBER_OF_SCRIPTS
 * object scripts. These load from /scripts/, with object i loading from objecti.ame.
 */
class ampeScripts
{

	ampeScript cameraScript;
	ampeScript[] objectScript;
	
	int i;
	
	public ampeScripts()
	{
		Globals.scripts = this;
		
		cameraScript = new ampeScript();
		objectScript = new ampeScript[Globals.NUMBER_OF_SCRIPTS];
		
		for (i=0;i<Globals.NUMBER_OF_SCRIPTS;i++)
		{
			objectScript[i] = new ampeScript();
		}
	}
	
	public void loadCameraScript(String name)
	{
		cameraScript.loadScript("/scripts/" + name);
	}
	
	public void loadObjectScripts()
	{
		for (i=0;i<Globals.NUMBER_OF_SCRIPTS;i++)
		{
			objectScript[i].loadScript("/scripts/object" + i + ".ame");
		}
	}

}
