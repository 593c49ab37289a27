//************************************************************
// ampe CAMERA - moved by its script like an object
//************************************************************
class ampeCameraProperties {
	int position[] = new int[2];	//view's top-left in the world, 1/16 px
	int moved[] = new int[2];		//the background's move on screen this frame
	byte direction;
	int speed;

	public void update() {
		if (direction < 0) direction += 128;

		//the camera steps one way, the background moves the other on screen
		moved[0] = -(Globals.rotation.rotationTable[direction*2]*speed)/16;
		moved[1] = -(Globals.rotation.rotationTable[direction*2+1]*speed)/16;
		position[0] -= moved[0];
		position[1] -= moved[1];

		Globals.bkg.smoothX = position[0];
		Globals.bkg.smoothY = position[1];
	}
}
