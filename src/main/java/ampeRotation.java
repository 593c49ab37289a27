/*
 * Turns the vector from point 1 to point 2 into a direction on a 128-step circle. The signs of dx
 * and dy choose one of eight 16-step segments. The ratio of the smaller absolute delta to the
 * larger one, scaled by 1024 and then 15, chooses the step inside that segment. The constructor
 * registers the instance in Globals.rotation and fills rotationTable from /sets/rot.set.
 */
import java.io.InputStream;

class ampeRotation
{        
	static byte rotationTable[] = new byte[256];
	/**
	 * Scratch values shared by every call; each call overwrites them.
	 */
	static int dx, ddx, dy, ddy, dd, add;
		
	public ampeRotation()
	{		
		Globals.rotation = this;
					
		InputStream inputStream = null;
		try
		{
			inputStream = getClass().getResourceAsStream("/sets/rot.set");

			// the first two bytes are a header and get overwritten by the table
			inputStream.read(rotationTable, 0, 2);

			// A missing resource or read error is swallowed, and the table keeps whatever was
			// already read, zeros by default.
			inputStream.read(rotationTable, 0, 256);
		}
		catch (Exception _e)
		{
		} 
		finally
		{
			try { inputStream.close(); } catch (Exception _e) {}
		}
		
	}

	//call like: int buf = ampeRotation.getRotationFor(x1, y1, x2, y2);
	public static int getRotationFor(int x1, int y1, int x2, int y2)
	{
		dx = x2-x1;
		dy = y2-y1;
		
		ddx = dx;
		ddy = dy;
		
		if (ddx<0) ddx = -ddx;
		if (ddy<0) ddy = -ddy;
		
		if (dx<0)
		{
			if (dy<0)
			{
				if (ddy>ddx)
				{
					// Example: dx -10, dy -20 gives (10240/20)*15 = 7680, then 7680/1024 = 7.
					dd = ( (ddx*1024) / ddy) *15;
					dd = dd / 1024;	
					add = 0;
				}
				else if (ddy<ddx)
				{
					dd = ( (ddy*1024) / ddx) *15;
					dd = 15 - dd/1024;
					add = 1;
				}
				else
				{
					// Equal deltas (a pure diagonal) take the segment's last step.
					dd = 1*16-1;
					add = 0;
				}
			}
			else if (dy>0)
			{
				if (ddy>ddx)
				{
					dd = ((ddx*1024) / ddy)*15;
					dd = 15 - dd/1024;
					add = 3;
				}
				else if (ddy<ddx)
				{
					dd = ((ddy*1024) / ddx)*15;
					dd = dd/1024;
					add = 2;
				}
				else
				{
					dd = 3*16-1;
					add = 0;
				}
			}
			else
			{
				add = 0;
				dd = 31;
			}
		}
		else if (dx>0)
		{
			if (dy<0)
			{
				if (ddy>ddx)
				{
					dd = ((ddx*1024) / ddy )*15;
					dd = 15 - dd / 1024;
					add = 7;
				}
				else if (ddy<ddx)
				{
					dd = ( (ddy*1024) / ddx )*15;
					dd = dd / 1024;
					add = 6;
				}
				else
				{
					dd = 7*16-1;
					add = 0;
				}
			}
			else if (dy>0)
			{
				if (ddy>ddx)
				{
					dd = ((ddx*1024) / ddy )*15;
					dd = dd / 1024;
					add = 4;
				}
				else if (ddy<ddx)
				{
					dd = ((ddy*1024) / ddx )*15;
					dd = 15 - dd / 1024;
					add = 5;
				}
				else
				{
					dd = 5*16-1;
					add = 0;
				}
			}
			else
			{
				add = 0;
				dd = 95;
			}
		}
		else
		{
			// With dx 0, negative dy gives 0, and anything else gives 63, including both points
			// being equal.
			add = 0;
			if (dy<0)
				dd = 0;
			else
				dd = 4*16-1;
		}
		
		// Example: segment 5 with step 3 gives 5*16+3 = 83.
		add = add * 16;
		add = add + dd;
		
		if (add < 0) add += 128;
		if (add > 128) add -= 128;

		return add;
	}
		
}
