/**
 * Spawn record for one created object. Every field is a byte, so values lie in -128 to 127.
 */
class ampeCreation {

   byte type; // when it creates: 1 every 'time' frames, 2 the same while hit, 3 on death, 5 at birth, 6 once
   byte initNumber; // init of the object it creates
   byte speed; // speed of the created object
   byte offsetPos[] = new byte[2]; // 0-X 1-Y
   byte offsetRot;
   byte properties; // 2 time by difficulty, 8 turned from facing, 0x10 aimed at the player, 0x20 starts off, 0x40 mirrored script
   byte script; // script of the created object
   byte time;

   ampeCreation() {
   }
}
