/*
 * A board segment that moves to positions handed to it and, when asked, turns toward a target
 * segment, remembering where it stood before each move.
 */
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
  public void moveTo(int targetX, int targetY, int dir)
  {
    // The previous pixel and cell position stay readable through the saved getters after the move.
    savedX = pixelX;
    savedY = pixelY;
    savedCellX = cellX;
    savedCellY = cellY;
   
    // A negative x counts as off the board, so no grid cell is cleared or claimed for it.
    if (pixelX > -1)
    {
      grid.setCell(cellX, cellY, 0);
    }        
    
    pixelX = targetX;
    pixelY = targetY;
    // Later tests override earlier ones, so a vertical difference wins over a horizontal one.
    if (dir > 1)
    {
      if (target.getX() > pixelX)
        direction = 0;
      if (target.getX() < pixelX)
        direction = 1;  
      if (target.getY() > pixelY)
        direction = 2;
      if (target.getY() < pixelY)
        direction = 3;
 
      // With the target at one edge x (89 or 5) and this segment at the other, the heading is
      // reversed to cross the wrap; target x 89 and own x 5 give 1 instead of 0, and y values 8
      // and 74 work the same way.
      if (target.getX() == 96 - 6 - 1 &&
          pixelX == 5)
        direction = 1;
      if (target.getX() == 5 &&
          pixelX == 96 - 6 - 1)
        direction = 0;
      if (target.getY() == 8 &&
          pixelY == 72 + 2)
        direction = 2;
      if (target.getY() == 72 + 2 &&
          pixelY == 8)
        direction = 3;
    }
    
    if (pixelX > -1)
    {
      updateCell();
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
