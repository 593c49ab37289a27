import java.io.DataInputStream;

//************************************************************
// ampe ADDER - a level's timed list of objects
//************************************************************
class ampeAdder {
	int count;
	int next;
	int time[];
	byte entry[][];		//initRef, scriptNumber, scriptMirror, posX, posY, direction

	public ampeAdder() {
		// Registers itself in Globals, so the latest adder built is the one the game uses.
		Globals.adder = this;
	}

	//layout: count (u16), then per entry: time in frames (u16) and the 6 bytes of 'entry'
	public void loadAdderData(String name) {
		// Reset before reading, so a failed load leaves an empty list rather than the previous
		// level's.
		count = 0;
		next = 0;
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/levels/" + name));
			count = in.readUnsignedShort();
			time = new int[count];
			entry = new byte[count][6];
			for (int i=0;i<count;i++) {
				time[i] = in.readUnsignedShort();
				in.readFully(entry[i]);
			}
			in.close();
		}
		catch (Exception e) {
			// Any read failure (missing resource, short file) leaves the list empty. time and
			// entry may still hold old or partial data, and count 0 keeps getAdderData off them.
			count = 0;
		}
	}

	public void getAdderData(int currentTime) {
		//add every entry due by now
		while (next < count && time[next] <= currentTime) {
			// Entry bytes are signed, so a position byte 0xF0 reaches addObject as -16.
			byte e[] = entry[next++];
			Globals.objects.addObject(e[0],e[1],e[2],e[3],e[4],e[5]);
		}
	}
}
