/*
 * Shows a framed, word-wrapped message on top of Dialog, with up to three buttons laid out along
 * the bottom of the screen. setText wraps the text to fit inside the frame, places whichever
 * buttons are non-null and sizes the frame. It must run before render, which reads the wrapped
 * lines; open does this with Texts.messageText and then hands the panel to MainCanvas as the
 * pending dialog. updateLinks counts the public timer down and clears the screens when it reaches
 * a set value. All layout numbers come from a table unpacked at class load.
 */
package unnamed;

public final class MessagePanel extends Dialog
{
    
    public MessagePanel()
    {
        // On screens no wider than config[1] the inset becomes config[2], overriding the config[0]
        // set by the field initializer before this body runs.
        if ( MainCanvas.screenWidth <= config[1] )
        {
            this.columns = config[2];
        }
    }
    
    
    @Override
    public final void updateLinks()
    {
        // Only a positive timer counts down, by config[3] per call; the base update runs on every
        // call whatever the timer holds.
        if ( this.timer > 0 )
        {
            this.timer -= config[3];

            // Screens are cleared only when the timer lands exactly on config[3], after which it
            // is set to config[11].
            if ( this.timer == config[3] )
            {
                MainCanvas.clearScreens();
                this.timer = config[11];
            }
        }

        super.updateLinks();
    }
    
    
    @Override
    public final void render( ScaledGraphics g )
    {
        // Despite its name, this is the frame's top edge: the frame is contentHeight tall and ends
        // config[14] above the bottom of the screen.
        int dialogHeight = ( MainCanvas.screenHeight - this.contentHeight ) - config[14];
        // The frame starts columns in from the left, and its width is the screen width minus
        // columns shifted left by config[3].
        ScreenPainter.drawBevelFrame( this.columns, dialogHeight, MainCanvas.screenWidth - ( this.columns << config[3] ), this.contentHeight, g );
        
        // Center the text block vertically inside the frame
        int textY = dialogHeight + ( ( this.contentHeight - ( this.lines.length * BitmapFont.spacedFont.getLineHeight() ) ) / config[5] );
        textY -= config[5];
        
        if ( this.showIndicator )
        {
            // The indicator pushes the text down by 8 and draws the cursor at halfWidth,
            // config[15] above the new text position.
            textY += 8;
            MainCanvas.drawCursor( MainCanvas.halfWidth, textY - config[15], g, config[11] != 0 );
        }
        
        // Lines are drawn from index config[11] onward, each one font line height below the last.
        for ( int i = config[11]; i < this.lines.length; i++ )
        {
            BitmapFont.spacedFont.drawString( g, this.lines[i], MainCanvas.halfWidth, textY, config[5] );
            textY += BitmapFont.spacedFont.getLineHeight();
        }

        // Called after the text, so whatever the base dialog draws lands on top of it.
        super.render( g );
    }

    
    public final void setText( String text, Button tertiary, Button target, Button secondary )
    {
        // The wrap width is the frame width less config[4], so wrapped lines fit inside the frame
        // that render draws.
        this.lines = BitmapFont.spacedFont.wrapText( text, MainCanvas.screenWidth - ( ( this.columns << config[3] ) + config[4] ) );
        
        this.tertiary = tertiary;
        this.target = target;
        this.secondary = secondary;
        
        // Lay out the buttons along the bottom of the screen
        if ( this.target != null )
        {
            // With a target, all buttons share a row config[7] above the screen bottom: target and
            // tertiary sit config[6] and config[8] left of screenWidth/config[5], and secondary
            // sits config[9] right of it; null buttons keep their old positions.
            this.target.posX = ( MainCanvas.screenWidth / config[5] ) - config[6];
            this.target.posY = MainCanvas.screenHeight - config[7];
            
            if ( this.tertiary != null )
            {
                this.tertiary.posX = ( MainCanvas.screenWidth / config[5] ) - config[8];
                this.tertiary.posY = MainCanvas.screenHeight - config[7];
            }

            if ( this.secondary != null )
            {
                this.secondary.posX = ( MainCanvas.screenWidth / config[5] ) + config[9];
                this.secondary.posY = MainCanvas.screenHeight - config[7];
            }
        }
        else
        {
            // Without a target the other two buttons use different offsets, config[10] to the left
            // and config[2] to the right, on the same row.
            if ( this.tertiary != null )
            {
                this.tertiary.posX = ( MainCanvas.screenWidth / config[5] ) - config[10];
                this.tertiary.posY = MainCanvas.screenHeight - config[7];
            }

            if ( this.secondary != null )
            {
                this.secondary.posX = ( MainCanvas.screenWidth / config[5] ) + config[2];
                this.secondary.posY = MainCanvas.screenHeight - config[7];
            }
        }
        
        // setText resets the indicator, so a caller that wants it must set showIndicator after
        // this call.
        this.showIndicator = config[11] != 0;
        
        // The height starts at config[10] and grows to the text height plus config[13] only once
        // there are at least config[12] lines.
        this.contentHeight = config[10];
        
        if ( this.lines.length >= config[12] )
        {
            this.contentHeight = ( this.lines.length * BitmapFont.spacedFont.getLineHeight() ) + config[13];
        }
    }
    
    
    public final void open()
    {
        // Passing no buttons leaves all three button fields null, so none is laid out.
        this.setText( Texts.messageText, null, null, null );
        
        // Assigned after setText, so the panel is fully laid out before MainCanvas picks it up.
        MainCanvas.pendingDialog = this;
    }

    
    private String[] lines;
    /**
     * Inset of the frame and text from the left edge, read from the table when the instance is
     * created.
     */
    private int columns = config[0];
    private int contentHeight;
    
    /**
     * Public so other code can start the countdown; zero or less leaves it idle.
     */
    public int timer;
    public boolean showIndicator;
    
    private static int[] config;
    private static int opaqueGuard;

    
    static
    {
        // initStrings has to precede initConfig, which unpacks configString into config.
        initStrings();
        initConfig();
    }
    
    /**
     * There is no initializer here, so the value written by the static block above is not reset.
     */
    private static String configString;
    
    private static void initStrings()
    {
        if (MessagePanel.opaqueGuard != MessagePanel.opaqueGuard) {
            MessagePanel.opaqueGuard++;
        }
        byte[] blob = {};
        MessagePanel.configString = decodeString( blob );
    }
    
    // Packs every four characters of the decoded string into one int
    private static void initConfig()
    {
        if (MessagePanel.opaqueGuard != MessagePanel.opaqueGuard) {
        	MessagePanel.opaqueGuard++;;
        }
        String s = MessagePanel.configString;
        // Only complete groups of four characters become entries; an empty string gives an empty
        // table.
        final int count = s.length() / 4;
        MessagePanel.config = new int[count];
        int idx = 0;
        for ( int i = 0; i < count; i++ )
        {
            MessagePanel.config[i] = ( s.charAt( idx ) << 24 )
                                    | ( s.charAt( idx + 1 ) << 16 )
                                    | ( s.charAt( idx + 2 ) << 8 )
                                    | (s.charAt( idx + 3 ));
            idx += 4;
        }
    }
    
    // Decodes an obfuscated byte blob; the last two bytes hold a checksum of the result
    private static String decodeString( byte[] d )
    {
        if (MessagePanel.opaqueGuard != MessagePanel.opaqueGuard) {
            MessagePanel.opaqueGuard++;
        }
        // The final two bytes carry the checksum, so at least two bytes are required.
        final int len = d.length - 2;
        byte[] r = new byte[len];
        // A 16-entry key table; the & 15 masks below keep every index inside it.
        final byte[] k = {
                (byte)0xE9,
                (byte)0x28,
                (byte)0x3E,
                (byte)0x1F,
                (byte)0xF4,
                (byte)0x00,
                (byte)0x2C,
                (byte)0x89,
                (byte)0x57,
                (byte)0xCB,
                (byte)0xA8,
                (byte)0x30,
                (byte)0x42,
                (byte)0x9B,
                (byte)0x1B,
                (byte)0x15
        };
        int i;
        for ( i = 0; i < len; i++)
        {
            // For i = 3 the key indices are (21+3)&15 = 8 and 3&15 = 3, and the position term is
            // 39.
            final int a = ( k[( i * 7 + 3) & 15] & 0xFF );
            final int b = ( d[i] & 0xFF );
            final int c = ( ( i * 13 ) & 0xFF);
            r[i] = (byte)( ( ( b ^ c ^ a ) - ( k[i & 15] & 0xFF) ) & 0xFF);
        }
        int hash = 0;
        for ( i = 0; i < len; i++)
        {
            // The hash uses multiplier 31 and is truncated to 16 bits at each step; decoded bytes
            // 1 and 2 give 33.
            hash = ( ( hash * 31 ) + ( r[i] & 0xFF ) ) & 0xFFFF;
        }
        final int expect = ( ( (d[len] & 0xFF) << 8 ) | ( d[len + 1] & 0xFF ) );
        // When the big-endian stored value differs from the hash, an empty string is returned.
        if ( hash != expect )
        {
            return "";
        }
        try
        {
            // Bytes are read as UTF-8; an encoding failure also ends in an empty string.
            return new String( r, 0, len, "UTF-8");
        }
        catch ( Exception e) {}
        return "";
    }
}
