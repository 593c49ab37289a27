class ampePlayerHandler {
	int enterPos[] = new int[2];
	int enterTimer=0;
	int enterSpeed=96;
	int fireTimer = 0;
	int stopWidth;
	int stopHeight;
	boolean done=false;
	int horizontalMove=0;
	int verticalMove=0;
	boolean rev=false;

	public ampePlayerHandler() {
		Globals.player = this;

		// Bounds are in position units, centred on 0 and scaled by <<4: a width of 176 gives
		// (88-8)<<4 = 1280.
		stopWidth = ((Globals.SCREEN_WIDTH/2)-8)<<4;
		stopHeight = ((Globals.SCREEN_HEIGHT/2)-8)<<4;

		//calculate entry point
		if (Globals.PLAYER_ENTER_TYPE == 0) {
			enterPos[0] = 0;
			enterPos[1] = (Globals.SCREEN_HEIGHT/2)+48;
		}
		else if (Globals.PLAYER_ENTER_TYPE == 1) {
			enterPos[0] = -(Globals.SCREEN_WIDTH/2)-48;
			enterPos[1] = 0;
		}

		loadPlayerInfo();
	}


	public void loadPlayerInfo() {

	}
	//IN
	//true = lost life
	public void createPlayer(boolean lostLife) {
		//only lose a life when asked to
		if (lostLife)
			Globals.PLAYER_LIVES--;

		//check for GAME OVER
		if (Globals.PLAYER_LIVES <= 0) {
			Globals.game.gameOverInit();
			Globals.PLAYER_MOVE_STATE = 0;
			Globals.PLAYER_FIRE_STATE = 0;
			Globals.PLAYER_DIEABLE_STATE = 0;
			return;
		}

		//create new player object instance
		Globals.objects.object[0][0].create(
			enterPos[0],enterPos[1],
			(byte)64,(byte)64,	//direction and facing
			(byte)0,(byte)0,1,0,(byte)-1,(byte)-1,(byte)0);

		//reset entry values
		enterTimer = 0;
		// Over the 20 moving frames the speed falls 120, 114 and so on to 6, a total of 1260
		// position units, which is 78.75 after >>4.
		enterSpeed = 120;
		Globals.PLAYER_ENTERING = 1;
		Globals.PLAYER_MOVE_STATE = 0;
		Globals.PLAYER_FIRE_STATE = 0;
		Globals.PLAYER_DIEABLE_STATE = 0;

		Globals.game.playerEnterException(Globals.CURRENT_LEVEL,lostLife);
	}

	public void entering() {
		//exit method if no enter
		if (Globals.PLAYER_ENTERING == 0) return;

		//do entering

		//if its from the bottom
		if (Globals.PLAYER_ENTER_TYPE == 0) {
			//have it stabilise at a rest point
			if (enterTimer < 60) {
				if (enterTimer < 20) {
					//move up
					Globals.objects.object[0][0].position[1]-=enterSpeed;
					//slow down
					enterSpeed-=6;
				}
				else {
					Globals.PLAYER_MOVE_STATE = 1;
					Globals.PLAYER_FIRE_STATE = 1;
				}

				//add to timer
				enterTimer++;
			}
			//stop entering
			else {
				Globals.PLAYER_ENTERING = 0;
				Globals.PLAYER_DIEABLE_STATE = 1;
			}
		}

		//if its from the left
		else if (Globals.PLAYER_ENTER_TYPE == 1) {
			//have it stabilise at a rest point
			if (enterTimer < 60) {
				if (enterTimer < 20) {
					//move right
					Globals.objects.object[0][0].position[0]+=enterSpeed;
					//slow down
					enterSpeed-=6;
				}
				else {
					Globals.PLAYER_MOVE_STATE = 1;
					Globals.PLAYER_FIRE_STATE = 1;
				}

				//add to timer
				enterTimer++;
			}
			//stop entering
			else {
				Globals.PLAYER_ENTERING = 0;
				Globals.PLAYER_DIEABLE_STATE = 1;
			}
		}
	}

	public void update() {
		//counter for player flashing while not dieable
		Globals.PLAYER_FLASH++;
		if (Globals.PLAYER_FLASH >= 4)
			Globals.PLAYER_FLASH = 0;

		//do firing
		fireTimer++;
		// fireTimer counts even while firing is off, so the first shot can come on the very frame
		// firing is turned on.
		if (fireTimer >= Globals.PLAYER_FIRE_TIME && Globals.PLAYER_FIRE_STATE == 1) {
			Globals.game.timeToFireException(Globals.PLAYER_WEAPON,Globals.PLAYER_POWER);
			fireTimer = 0;
		}
	}

	public void move() {
		//reset before recalculate
		Globals.PLAYER_MOVED[0] = 0;
		Globals.PLAYER_MOVED[1] = 0;

		//exit if cant move or is freezed
		if (Globals.PLAYER_MOVE_STATE == 0 || Globals.PLAYER_FREEZED) return;

		horizontalMove = 0;
		verticalMove = 0;
		//calculate movement
		if (Globals.GKEY_UP) {verticalMove = 1;Globals.PLAYER_MOVED[1] = -Globals.PLAYER_MOVE_SPEED;}
		else if (Globals.GKEY_DOWN) {verticalMove = 2;Globals.PLAYER_MOVED[1] = Globals.PLAYER_MOVE_SPEED;}
		if (Globals.GKEY_LEFT) {horizontalMove = 1;Globals.PLAYER_MOVED[0] = -Globals.PLAYER_MOVE_SPEED;}
		else if (Globals.GKEY_RIGHT) {horizontalMove = 2;Globals.PLAYER_MOVED[0] = Globals.PLAYER_MOVE_SPEED;}

		//can't let it go beyond these areas
        if (Globals.objects.object[0][0].position[0] < -stopWidth) Globals.objects.object[0][0].position[0] = -stopWidth;
        if (Globals.objects.object[0][0].position[0] > stopWidth) Globals.objects.object[0][0].position[0] = stopWidth;
        if (Globals.objects.object[0][0].position[1] < -stopHeight) Globals.objects.object[0][0].position[1] = -stopHeight;
        if (Globals.objects.object[0][0].position[1] > stopHeight) Globals.objects.object[0][0].position[1] = stopHeight;

		rev=false;
		//set animations if needed
		if (Globals.PLAYER_ENTER_TYPE == 0) {
			if (horizontalMove == 1) {
				//force animation change if neutral
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_STAND)
					Globals.objects.object[0][0].setAnimation(Globals.PLAYER_ANIMATION_LEFT);
				//get reverse of current animation at NEUTRAL
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_RIGHT)
					rev=true;

			}
			else if (horizontalMove == 2) {
				//force animation change if neutral
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_STAND)
					Globals.objects.object[0][0].setAnimation(Globals.PLAYER_ANIMATION_RIGHT);
				//get reverse of current animation at NEUTRAL
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_LEFT)
					rev=true;
			}
			//if reverse movement animate it and make it a neutral
			if ((horizontalMove == 0 || rev) && Globals.objects.object[0][0].animationNumber != Globals.PLAYER_ANIMATION_STAND) {
				//run reverse animation
				done = Globals.objects.object[0][0].reverseCurrentAnimation();
				//if neutral reached then change to resting animation
				if (done)
					Globals.objects.object[0][0].setAnimation(Globals.PLAYER_ANIMATION_STAND);
			}
		}
		else if (Globals.PLAYER_ENTER_TYPE == 1) {
			if (verticalMove == 1) {
				//force animation change if neutral
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_STAND)
					Globals.objects.object[0][0].setAnimation(Globals.PLAYER_ANIMATION_UP);
				//get reverse of current animation at NEUTRAL
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_DOWN)
					rev=true;

			}
			else if (verticalMove == 2) {
				//force animation change if neutral
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_STAND)
					Globals.objects.object[0][0].setAnimation(Globals.PLAYER_ANIMATION_DOWN);
				//get reverse of current animation at NEUTRAL
				if (Globals.objects.object[0][0].animationNumber == Globals.PLAYER_ANIMATION_UP)
					rev=true;
			}
			//if reverse movement animate it and make it a neutral
			if ((verticalMove == 0 || rev) && Globals.objects.object[0][0].animationNumber != Globals.PLAYER_ANIMATION_STAND) {
				//run reverse animation
				done = Globals.objects.object[0][0].reverseCurrentAnimation();
				//if neutral reached then change to resting animation
				if (done)
					Globals.objects.object[0][0].setAnimation(Globals.PLAYER_ANIMATION_STAND);
			}
		}

	}
}
