/*
 * Shows up to five timed text messages on screen, kept in parallel arrays indexed by slot. addText
 * fills the first free slot. textRunner is called with the Graphics on each frame: it advances
 * every active slot's timer, draws the text once its start delay has passed, and frees the slot
 * when its lasting time is used up. A startTime of -1 marks a free slot.
 */
import javax.microedition.lcdui.Graphics;

class ampeGameText{

    // The text
    int timer[] = new int[5];
    /**
     * -1 means the slot is free; otherwise it is the timer value at which the text appears.
     */
    int startTime[] = new int[5];
    int lastingTime[]= new int[5];
    int pos[]=new int[5];
    int color[]=new int[5];
    int bkgColor[]=new int[5];
    int effect[]=new int[5];
    StringBuffer text[] = new StringBuffer[5];
    // Commons
    int index,flashTimer=0,scrollPos=0,STEP;
    
    /////////////////////////////////
    // INTERFACING
    /////////////////////////////////

        ///////
        // Constructor
        ///////

            public ampeGameText()
        {
            Globals.gameText=this;
            // Scroll step per frame is a tenth of the screen width, so the effect 3 scroll crosses
            // to the centre in about ten frames.
            STEP = Globals.SCREEN_WIDTH/10;
            for (index=0; index<5; index++){
                timer[index] = 0;
                startTime[index] = -1;
                text[index] = new StringBuffer(0);
                color[index] = 1069547520;
                // -1 means no background bar is drawn.
                bkgColor[index] = -1;
            }
        }

        /**
         * If all five slots are in use, the text is dropped. A slot's buffer is emptied when it
         * expires, so the append leaves it holding just s.
         */
        public void addText(int startT, int lasting, String s, int p, int color_, int bkg, int effect_){
            for (index=0; index<5; index++){
                if (startTime[index]==-1){
                    effect[index] = effect_;
                    pos[index] = p;
                    color[index] = color_;
                    bkgColor[index] = bkg;
                    text[index].append(s);
                    lastingTime[index] = lasting;
                    startTime[index] = startT;
                    timer[index]=0;
                    return;
                }
            }
        }
        
        public void textRunner(Graphics g){

            flashTimer++;
            // flashTimer alternates between 0 and 1 on each call, so effects 1 and 2 show black or
            // white on every other frame.
            if (flashTimer==2) flashTimer=0;

            for (index=0; index<5; index++){
                // INACTIVE?
                if (startTime[index]==-1) continue;
                // Increase timer and check if at 'startTime' yet
                timer[index]++;

                if (timer[index]>=startTime[index]){

                    // End of text?
                    if (timer[index]-startTime[index] >=lastingTime[index]){

                        startTime[index] = -1;
                        text[index].delete(0,text[index].length());

                    // no, still inside time-limit, continue scrolling
                    } else {
                        // Worked example for effect 3 at width 176: STEP is 17, so scrollPos
                        // starts at -88 and grows by 17 per frame. It reaches 82 after 10 frames
                        // and is clamped to 88 after 11. Other effects stay centred.
                        scrollPos = Globals.SCREEN_WIDTH/2;
                        if (effect[index]==3){
                            // Scroll in from left
                            scrollPos = -Globals.SCREEN_WIDTH/2 + (timer[index]-startTime[index])*STEP;
                            // Stop at the centre
                            if (scrollPos>Globals.SCREEN_WIDTH/2) scrollPos=Globals.SCREEN_WIDTH/2;
                        }

                        // Draw bkg
                        if (bkgColor[index] != -1){
                            g.setColor(bkgColor[index]);
                            // The bar's x mirrors the text: it starts at the right edge and slides
                            // left to x 0 as the text reaches the centre, 16 pixels high.
                            g.fillRect(-scrollPos+Globals.SCREEN_WIDTH/2, pos[index], Globals.SCREEN_WIDTH, 16);
                        }

                        // Draw text with flash
                        if (effect[index]==1 && flashTimer==0){
                            g.setColor(Globals.BLACK);
                        } else if (effect[index]==2 && flashTimer==0){
                            g.setColor(Globals.WHITE);
                        } else {
                            g.setColor(color[index]);
                        }

                        g.drawString(text[index].toString(), scrollPos, pos[index], Graphics.HCENTER|Graphics.TOP);
                    }
                }
            }
        }
}
