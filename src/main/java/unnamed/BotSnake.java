package unnamed;

public class BotSnake extends Segment
{  
  private Segment target = null;
  private int savedX;
  private int savedCellX;
  private int savedY;
  private int savedCellY;

  public BotSnake(GameState state, Board b)
  {
    super(state, b);
    next = null;
  }
  
  // Moves to the given position and turns toward the target segment,
  // taking the wrap-around at the board edges into account.
  public void steer(int targetX, int targetY, int size)
  {
    savedX = x;
    savedY = y;
    savedCellX = cellX;
    savedCellY = cellY;
   
    if (x > -1)
    {
      board.setCell(cellX, cellY, 0);
    }        
    
    x = targetX;
    y = targetY;
    if (size > 1)
    {
      if (target.getX() > x)
        direction = 0;
      if (target.getX() < x)
        direction = 1;  
      if (target.getY() > y)
        direction = 2;
      if (target.getY() < y)
        direction = 3;
 
      if (target.getX() == 96 - 6 - 1 &&
          x == 5)
        direction = 1;
      if (target.getX() == 5 &&
          x == 96 - 6 - 1)
        direction = 0;
      if (target.getY() == 8 &&
          y == 72 + 2)
        direction = 2;
      if (target.getY() == 72 + 2 &&
          y == 8)
        direction = 3;
    }
    
    if (x > -1)
    {
      move();
    }
  }

  public Segment getTarget()
  {
    return target;
  }

  public void setTarget(Segment target)
  {
    this.target = target;
  }

  public int getSavedX()
  {
    return savedX;
  }

  public int getSavedCellX()
  {
    return savedCellX;
  }

  public int getSavedY()
  {
    return savedY;
  }

  public int getSavedCellY()
  {
    return savedCellY;
  }
}
