package unnamed;

/**
 * 定義活動類別.
 */
public final class Sprite {
    
    /** 活動狀態觸發. */
    public boolean active; //active是啟動的意思
    
    /**
     * Set by deactivate and cleared by reset; activating does not clear it, so it stays true until
     * reset is called.
     */
    public boolean finished;
    /** 活動類型指標. */
    public int type;
    /** 活動等級. */
    public int level;
    /** 活動座標與相關參數. */
    public int x, y, minX, targetY, speed;
    /** 活動XY最大距離. */
    public int maxX, maxY;
    /** 計數器. */
    public int counter;
    /** 尺寸. */
    public int size;
    /** 上限. */
    public int limit;
    public int timer;

    /**
     * 定義活動的基本方法.
     */
    public Sprite() {
        // A new sprite starts inactive, not finished, with a zero timer; position fields keep Java
        // defaults of zero.
        reset();
    }

    /**
     * 活動初始化.
     */
    public final void reset() {
        active = false;
        finished = false;
        timer = 0;
    }

    /**
     * 停止活動並標記為結束.
     */
    public final void deactivate() {
        active = false;
        finished = true;
        timer = 0;
    }
    
    /*-----活動種類、X座標初始化-----*/
    public final void activateAt(final int type, final int x) {
        // Only type, x and counter change here; y, level and the bounds keep whatever a previous
        // activation left.
        active = true;
        
        this.type = type;
        
        this.x = x;
        counter = 0;
    }
    /*-----活動種類、X座標、等級初始化-----*/
    public final void activateWithLevel(final int type, final int x,
    			final int level) {
        active = true;
        this.type = type;
        
        this.x = x;
        counter = 0;
        
        this.level = level;
    }

    /**
     * Also sets y, the target y and the size; level, limit and the bounds keep their earlier
     * values.
     */
    public final void activate(final int type, final int x, final int y,
                               final int targetY, final int size) {
        active = true;
        this.type = type;
        
        this.x = x;
        this.y = y;
        this.targetY = targetY;
        this.size = size;
        counter = 0;
    }

    /**
     * Same as activate but also stores an upper limit.
     */
    public final void activateWithLimit(final int type, final int x, final int y,
            			final int targetY, final int size, final int limit) {
		this.active = true;
		this.type = type;
		this.x = x;
		this.y = y;
		this.targetY = targetY;
		this.size = size;
		this.counter = 0;
		this.limit = limit;
    }
     
    /*-----活動種類、X、Y座標、目標Y、尺寸與計數初始化-----*/
    public final void activateWithTimer(final int type, final int x, final int y,
                               final int targetY, final int size, 
                               final int timer, final boolean activate) {
        // The timer argument goes into counter rather than the timer field, and the activate flag
        // is not read.
        this.active = true;
        this.type = type;
        this.x = x;
        this.y = y;
        this.targetY = targetY;
        this.size = size;
        this.counter = timer;
    }
    
    /*-----活動種類、初始化X座標、最大距離-----*/
    public final void activateWithBounds(final int type, final int x, final int minX,
                                final int maxX, final int maxY) {
        // Stores horizontal bounds and a vertical maximum; y is left unchanged.
        this.active = true;
        this.type = type;
        this.x = x;
        this.minX = minX;
        this.maxX = maxX;
        this.maxY = maxY;
        counter = 0;
    }
}
