package unnamed;

/**
 * 定義活動類別.
 */
public final class Sprite {
    
    /** 活動狀態觸發. */
    public boolean active; //active是啟動的意思
    
    /**
     * Set by deactivate and cleared by reset; activating does not clear it, so the explosion
     * keeps drawing until reset is called.
     */
    public boolean exploding;
    /** 活動類型指標. */
    public int type;
    /** 側射方向 (-1, 0, 1). */
    public int direction;
    /** 活動座標、生命值、傷害與種類. */
    public int x, y, hp, damage, kind;
    /** 每次移動的XY距離. */
    public int stepX, stepY;
    /** 計數器. */
    public int counter;
    /** 分數. */
    public int points;
    /** 開火冷卻. */
    public int cooldown;
    public int frame;

    /**
     * 定義活動的基本方法.
     */
    public Sprite() {
        // A new sprite starts inactive, not exploding, at frame zero; the other fields keep Java
        // defaults of zero.
        reset();
    }

    /**
     * 活動初始化.
     */
    public final void reset() {
        active = false;
        exploding = false;
        frame = 0;
    }

    /**
     * 停止活動並開始爆炸.
     */
    public final void deactivate() {
        active = false;
        exploding = true;
        frame = 0;
    }
    
    /*-----活動X、Y座標初始化-----*/
    public final void activateAt(final int x, final int y) {
        // Only x, y and counter change here; type, hp, damage and the steps keep whatever a
        // previous activation left.
        active = true;
        
        this.x = x;
        this.y = y;
        counter = 0;
    }
    /*-----活動X、Y座標、方向初始化-----*/
    public final void activateWithDirection(final int x, final int y,
    			final int direction) {
        active = true;
        
        this.x = x;
        this.y = y;
        counter = 0;
        
        this.direction = direction;
    }

    /**
     * Sets the position, hp, damage and points; type, cooldown and the steps keep their earlier
     * values.
     */
    public final void activate(final int x, final int y, final int hp,
                               final int damage, final int points) {
        active = true;
        
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.damage = damage;
        this.points = points;
        counter = 0;
    }

    /**
     * Same as activate but also sets the fire cooldown.
     */
    public final void activateWithCooldown(final int x, final int y, final int hp,
            			final int damage, final int points, final int cooldown) {
		this.active = true;
		this.x = x;
		this.y = y;
		this.hp = hp;
		this.damage = damage;
		this.points = points;
		this.counter = 0;
		this.cooldown = cooldown;
    }
     
    /*-----活動X、Y座標、生命值、傷害、分數與計數初始化-----*/
    public final void activateInRow(final int x, final int y, final int hp,
                               final int damage, final int points, 
                               final int counter, final boolean activate) {
        // The counter starts where the row places this sprite, and the activate flag is not read.
        this.active = true;
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.damage = damage;
        this.points = points;
        this.counter = counter;
    }
    
    /*-----活動X、Y座標、種類與每次移動距離初始化-----*/
    public final void activateWithSteps(final int x, final int y, final int type,
                                final int stepX, final int stepY) {
        this.active = true;
        this.type = type;
        this.x = x;
        this.y = y;
        this.stepX = stepX;
        this.stepY = stepY;
        counter = 0;
    }
}
