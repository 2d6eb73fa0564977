package unnamed;

// name: unnamed/HomingMissile.java
// Projectile that first flies an arc, then homes on the first unit in
// World.units and removes itself from Game.entities once it reaches it.
public final class HomingMissile
{

// flight state: strictly between 0 and constants[0] = arc phase, otherwise homing
private int state;
// frame counter, wraps back at TRAIL[constants[5]]
private int frame;
// target coordinates, taken from the first unit while homing
private int targetX, targetY;
// current position and velocity
private int x, y, dx, dy;
// speed used for course correction (grows while homing)
private int turnPhase;
private static int opaqueValue;
private static String constantsText;
private static int[] constants, TRAIL;
static
{
    initStrings();
    initConstants();
    int[] trailFrames = new int[constants[7]];
    trailFrames[constants[5]] = constants[0];
    trailFrames[constants[3]] = constants[3];
    trailFrames[constants[1]] = constants[0];
    TRAIL = trailFrames;
}

// Advances the missile one frame: in the arc phase it moves and adjusts
// its velocity until dy reaches a set value, then switches state and aims
// at the target; in the homing phase it steers toward the first unit and
// removes itself when it reaches that unit.
public final void update()
{
        if (opaqueValue != opaqueValue) ;
        // Homing phase: steer toward the first unit
        if (this.state <= 0 || this.state >= constants[0])
        {
            Unit m = (Unit) World.units.elementAt(constants[5]);
            this.targetX = m.posX;
            int offsetY = m.halfHeight;
            this.targetY = m.posY - offsetY;
            this.x += this.dx;
            this.y += this.dy;
            this.turnPhase += constants[3];
            this.dx = TrigMath.cosScaled(TrigMath.atan2Degrees(this.targetX - this.x, this.targetY - this.y), turnPhase);
            this.dy = TrigMath.sinScaled(TrigMath.atan2Degrees(this.targetX - this.x, this.targetY - this.y), turnPhase);
            this.frame += constants[3];
            if (this.frame == TRAIL[constants[5]])
                this.frame = constants[5];
            if ((this.x < this.targetX + m.maxHp) && (this.x > this.targetX - m.maxHp) && (this.y < this.targetY + m.halfHeight) && (this.y > this.targetY - m.halfHeight))
                Game.entities.removeElement(this);
        }
        else
        {
            // Arc phase: move and adjust velocity; when dy reaches the set value, switch state and aim at the target
            this.x += this.dx;
            this.y += this.dy;
            this.dy += constants[1];
            if (this.dx < constants[2])
                this.dx += constants[3];
            if (this.dx > constants[1])
                this.dx -= constants[3];
            if (this.dy == constants[4])
            {
                if (this.state == constants[1])
                    this.state = constants[5];
                else
                    this.state = constants[0];
                this.turnPhase = constants[6];
                this.dx = TrigMath.cosScaled(TrigMath.atan2Degrees(this.targetX - this.x, this.targetY - this.y), turnPhase);
                this.dy = TrigMath.sinScaled(TrigMath.atan2Degrees(this.targetX - this.x, this.targetY - this.y), turnPhase);
            }
        }
}

// Unpacks the int constants from constantsText, four chars per value.
private static void initConstants()
{
    if (opaqueValue != opaqueValue) ;
    String s = constantsText;
    int count = s.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++)
        constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
}

// Decodes an obfuscated string; returns "" when its checksum does not match.
private static String decodeString(byte[] d){if(opaqueValue!=opaqueValue);int n=d.length-2;byte[] o=new byte[n];byte[] k={};for(int i=0;i<n;i++){o[i]=(byte)(((d[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF))-(k[i&0xF]&0xFF)&0xFF);}int c=0;for(int i=0;i<n;i++){c=(c*31+(o[i]&0xFF))&0xFFFF;}if(c!=(((d[n]&0xFF)<<8)|(d[n+1]&0xFF)))return"";try{return new String(o,0,n,"UTF-8");}catch(Exception e){return"";}}

private static void initStrings()
{
    if (opaqueValue != opaqueValue) ;
    constantsText = decodeString(new byte[]{});
}

}
