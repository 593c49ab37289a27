class ampeCreation {

   /**
    *
    * Typy: 0:Pocenie 1:MobnikPong 2:mobnikSlim 3:Coin 4:Switch 5:Hmm
    * 6:Rudokrz 7:wmuch 8:wnuch 9:wow||tnij 10:InWarAru 11:Flyer 12:Platforma
    * 13:sub 14:CoinEntity 15:Hor 16:Fallen 17:slub 18:Deelroth 19:
    * Boroder-Plasati wioski 20:granata 21:PuSK 22:Wildman 23:PodTobol
    * 24:kula elektryczna 25: smok 26: Kufer 27: Platforma Dziura 28: Katapilot
    *
    */
   byte type; // typ
   byte initNumber; // ilość początkowa
   byte speed; // szybkość początkowa
   byte offsetPos[] = new byte[2]; // 0-X 1-Y
   byte offsetRot;
   byte properties; //  0-isRare  1-is2ways 2-ExtraPro0 3-4-ExtraPro1 2bajty 5-moze strzelac 6-moze skakac  7-ExtraPro2
   byte script; //0-non 1-McPong1 2-wolaj wooow 3.wnuch 4-wmucha 5-in&outter 6- na linku nr. 2 7-flyer 8-stat rot 9- win script 10-telegrapher 11-szlupa
   byte time;

   ampeCreation() {
   }
}
