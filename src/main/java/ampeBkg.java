import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//************************************************************
// ampe BACKGROUND - the level's tile map and its camera
//************************************************************
class ampeBkg {
	int screenWidth = Globals.SCREEN_WIDTH;		//play area, pixels
	int screenHeight = Globals.SCREEN_HEIGHT;
	int tileSize = 16;							//pixels of a map cell
	int mapWidth;
	int mapHeight;
	byte tileMap[][];							//[row][col] tile number
	byte tileInfo[];							//per tile: collision quarters, under 16 kills, 16 and over blocks
	Image tileSet;								//the tiles side by side
	ampeScriptHolder ash = new ampeScriptHolder();
	ampeCameraProperties acp = new ampeCameraProperties();
	int smoothX;								//camera position, 1/16 px
	int smoothY;
	int effectTimer = 0;

	public ampeBkg() {
		Globals.bkg = this;
	}

	//layout of /levels/levelN.map: tileSize, tile count, columns, rows (a byte each),
	//a tile info byte per tile, then the tile numbers row by row; the tiles are /levels/levelN.png
	public void loadTileMap(String name) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/levels/" + name));
			tileSize = in.readUnsignedByte();
			tileInfo = new byte[in.readUnsignedByte()];
			mapWidth = in.readUnsignedByte();
			mapHeight = in.readUnsignedByte();
			in.readFully(tileInfo);
			tileMap = new byte[mapHeight][mapWidth];
			for (int row=0;row<mapHeight;row++)
				in.readFully(tileMap[row]);
			in.close();

			tileSet = Image.createImage("/levels/" + name.substring(0, name.indexOf('.')) + ".png");
		}
		catch (Exception e) {
			System.out.println("Error!");
		}

		//the new level's camera script runs from its start
		ash.prepare();
		acp = new ampeCameraProperties();
	}

	public void draw(Graphics g) {
		int x = smoothX/16;
		int y = smoothY/16;

		for (int row=y/tileSize;row<mapHeight && row*tileSize<y+screenHeight;row++)
			for (int col=x/tileSize;col<mapWidth && col*tileSize<x+screenWidth;col++)
				g.drawRegion(tileSet,tileMap[row][col]*tileSize,0,tileSize,tileSize,0,
					col*tileSize-x,row*tileSize-y,Graphics.TOP|Graphics.LEFT);
	}

	//the menus' background: bands of blue rolling up the screen
	public void titleBackgroundEffect(Graphics g) {
		effectTimer++;
		for (int y=0;y<Globals.SCREEN_HEIGHT;y+=8) {
			g.setColor((((y>>3)+effectTimer)&15)*6);
			g.fillRect(0,y,Globals.SCREEN_WIDTH,8);
		}
	}
}
