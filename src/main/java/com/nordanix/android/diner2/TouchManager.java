/*
 * Turns raw touch events into the game's key-latch input and the shared pointer coordinates in
 * ViewForm. pointerPressed records where the press happened. In gameplay it then tests the touch
 * against screen areas in a fixed order: customer bar, upgrade button, ticket, drinks, grill,
 * tables, counters, chef line, podium, highchair and mop. A hit latches a key code through
 * Control.setKeyLatch and usually highlights the prop through DinerGame.setPropTouched.
 * pointerReleased and clearPointer reset flags and coordinates, using -1 for no pointer, and
 * pointerDragged records the drag position. The two ignore flags block presses until the next
 * release clears them.
 */
package com.nordanix.android.diner2;

public class TouchManager
{
	public static final int SOFTKEY_TOUCH_HEIGHT = 50;
	/**
	 * While set, presses and drags are dropped entirely; the next pointerReleased clears it.
	 */
	public static boolean m_ignorePointerUntilRelease = false;
	/**
	 * Blocks presses but not drags, and makes the next release skip setting m_pointerJustReleased.
	 */
	public static boolean m_ignoreOneClick= false;
	public static boolean m_pointerJustReleased = false;
	public static boolean m_pointerPressed = false;
	
	/**
	 * Resets press state and all pointer positions to -1 but leaves both ignore flags untouched.
	 */
	static public void clearPointer(){
		m_pointerJustReleased = false;
		m_pointerPressed = false;
		ViewForm.pointerDragX = -1;
		ViewForm.pointerDragY = -1;
		ViewForm.pointerX = -1;
		ViewForm.pointerY = -1;
		ViewForm.pointerStartX = -1;
		ViewForm.pointerStartY = -1;

	}

	static public void pointerPressed(int x, int y)
	{
		if( m_ignorePointerUntilRelease || m_ignoreOneClick)
			return;
		
		m_pointerJustReleased = false;
		m_pointerPressed = true;
		
		// Capture the event for the game state
		if(Control.sceneState == ScenePlay.ST_GAME_OVER || Control.sceneState == ScenePlay.ST_SUBLEVEL_START || Control.sceneState == ScenePlay.ST_SUBLEVEL_RESULT){
			// In these three states any touch anywhere latches 16, and no coordinates are
			// recorded.
			Control.setKeyLatch(16);
		}else{
			ViewForm.pointerX = x;
			ViewForm.pointerY = y;
			ViewForm.pointerStartX = x;
			ViewForm.pointerStartY = y;
			
			//Touch screen for gameplay
			if(Control.masterState==2){
				// Only ST_PLAY under masterState 2 is hit-tested; other scenes just keep the
				// recorded coordinates.
				switch(Control.sceneState){
					//Touching the status bar at bottom of screen in customer selection mode
						case ScenePlay.ST_PLAY:
							//Touch screen for customer selection
							if(x<=CustomerGroup.customerInLineBarWidth ){
								// Rows are counted upward from 74 px above the bottom edge. With
								// canvasHeight 480, y 300 and bar height 40, yAbs is 106 and the
								// row is 106/40 = 2; touches within 74 px of the bottom give yAbs
								// <= 0 and are ignored.
								int yAbs = (Control.canvasHeight-(y+74));
								if(yAbs>0){
									yAbs=yAbs/(CustomerGroup.customerInLineBarHeight);
									if(	yAbs <DinerGame.customersInLine.size() && yAbs<5){
										// Changing rows resets selectingCustomer; touching the
										// selected row again only latches 16. There is no return
										// here, so the prop checks below still run.
										if(DinerGame.selectedCustomer != yAbs){
											DinerGame.selectedCustomer = yAbs;
											DinerGame.selectingCustomer = false;
										}
										Control.setKeyLatch(16);
									}
								}
							}
							// The button is centred horizontally and sits on the bottom edge. With
							// canvasWidth 320 and an 80 px image, it accepts x from 120 to 200.
							if(DinerGame.endlessMode && DinerGame.numUpgrades > 0 && x >= (Control.canvasWidth>>1)-(DinerGame.imgUpgradeButton.getWidth()>>1) && x <= (Control.canvasWidth>>1)-(DinerGame.imgUpgradeButton.getWidth()>>1)+DinerGame.imgUpgradeButton.getWidth() && y >= (Control.canvasHeight - DinerGame.imgUpgradeButton.getHeight())){
								DinerGame.upgradesTouched = true;
								Control.setKeyLatch(16);
								//Kill mouse/touch input - upgrade touches will be handled by actual key press...
								ViewForm.pointerX = ViewForm.pointerY = 0;
								// Returning here stops the prop checks, so an upgrade touch cannot
								// also hit something behind the button.
								return;
							}
							int flox = DinerGame.floNodes[DinerGame.NODE_TICKET][0];
							int floy = DinerGame.floNodes[DinerGame.NODE_TICKET][1];
							int x1=0,y1=0;
							//Flo ticket
							if( x >= (flox - 21) &&
									x <= (flox + 21) &&
									y >= (DinerGame.sgTicket.frameCY - 42) &&
									y <= (DinerGame.sgTicket.frameCY + 10))
							{
								// The highlight is drawn 10 px right of the ticket node and 10 px
								// above the sprite centre.
								flox += 10; y1=DinerGame.sgTicket.frameCY - 10;
								Control.setKeyLatch(524288);
								DinerGame.setPropTouched(flox,  y1);
							} else {
								//Left Hand counter touch check
								flox = DinerGame.floNodes[DinerGame.NODE_DRINKS][0];
								floy = DinerGame.floNodes[DinerGame.NODE_DRINKS][1];
								// The drinks box runs from one sixth of the counter-top width left
								// of the node up to the node's x. Vertically it is centred on the
								// bottom of the top and kitchen images, with the drink sprite's
								// height. With heights 100 and 150 and a drink height of 40, y
								// spans 230 to 270.
								int x0 = flox - (DinerGame.imgBackgroundCounterTop.getWidth()/6);
								int y0 = (DinerGame.imgBackgroundTop.getHeight() + DinerGame.imgBackgroundKitchen.getHeight())-((DinerGame.sgDrink.boundsPointPair[3] - DinerGame.sgDrink.boundsPointPair[1])>>1);
								 x1 = x0 + DinerGame.imgBackgroundCounterTop.getWidth()/6;
								 y1 = y0 + (DinerGame.sgDrink.boundsPointPair[3] - DinerGame.sgDrink.boundsPointPair[1]);
								if(x >=x0 &&
										x <=x1 &&
										y >=y0 &&
										y <=y1){
									DinerGame.lastKeyPress = 131072;
									DinerGame.keyPressInterval = 10;
									Control.setKeyLatch(131072);
									
									//handled in DinerGame.onKey - don't just process
									flox = x0 +( (x1-x0)>>1);
									y0 = y0 + ((y1 -y0)>>1);
									DinerGame.setPropTouched(flox, y0);
								}
								else{
									flox = DinerGame.floNodes[DinerGame.NODE_GRILL][0];
									floy = DinerGame.floNodes[DinerGame.NODE_GRILL][1];
									//grill touch check
									if(x>=(flox-(10)) && x<=(flox+50) &&
											y>=(floy-(50)) && y<=(floy+10)	)
									{
										DinerGame.lastKeyPress = 524288;
										Control.setKeyLatch(131072);
										// The grill box spans 10 px left to 50 px right of the
										// node and 50 px above to 10 px below it; the highlight
										// goes 15 right and 20 up.
										DinerGame.setPropTouched(flox + 15, floy - 20);
									}
									else
									{

										// Once set false, validTable stays false for the rest of
										// the loop.
										boolean validTable = true;
										int touchedNode;
										//Table touch check
										for(touchedNode=DinerGame.NODE_TABLE;touchedNode<DinerGame.NODE_PODIUM;touchedNode++)
										{
											flox = DinerGame.floNodes[touchedNode][0];
											floy = DinerGame.floNodes[touchedNode][1];
											int tableSize = 60;
											// Each table box is 60 px wide, centred on the node,
											// and runs from 5 px above the node to 60 px below. If
											// no table breaks the loop, touchedNode ends at
											// NODE_PODIUM.
											if(x>=(flox-tableSize/2) && x<=(flox+tableSize/2) &&
													y>=(floy-5) && y<=(floy+tableSize))
											{
												for(int k=0;k<4;k++)
												{
													// A table that is also a counter's node is refused
													// while Flo holds dishes and neither food nor item 5.
													if(DinerGame.m_counters[k] == touchedNode && Flo.getHandId(Flo.ITEM_FOOD) == -1 && Flo.getHandId(Flo.ITEM_DISHES) != -1)
													{
														if(Flo.getHandId(5) == -1)
															validTable = false;
														break;
													}
												}
												if(validTable)
												{
													// getTableIdx maps the node id to its slot in
													// m_tables.
													DinerGame.m_tables[DinerGame.getTableIdx(touchedNode)].setTableTouched();
													break;
												}
											}
										}

										//Counter touch check
										for(int j=1;j<5;j++)
										{
											flox = DinerGame.floNodes[j][0];
											y0 = (DinerGame.imgBackgroundTop.getHeight() + DinerGame.imgBackgroundKitchen.getHeight())-((DinerGame.imgBackgroundCounterTop.getHeight()/2));
											// The counter band is 42 px tall, starting half a
											// counter-top height above the kitchen image's bottom.
											// The first counter whose box holds the touch ends the
											// loop, even when the touch is refused.
											if(!DinerGame.selectingCustomer && x>=(flox-21) && x<=(flox+21) &&
													y>=y0 && y<=(y0+42))
											{
												// Counter j maps to m_counters[j-1]. The touch is
												// taken only if that node has a table that is not
												// yet pressed or still has food queued, and Flo has
												// a free hand.
												int leftIndex = DinerGame.getTableIdx(DinerGame.m_counters[j-1]);

												if(leftIndex != -1
														&& ((DinerGame.m_tables[leftIndex].counterPressed == false) || DinerGame.m_tables[leftIndex].foodInQueue)
														&& Flo.getHandId(Flo.ITEM_EMPTY) != -1)
												{
													// Setting touchedNode makes the switch below latch
													// that table's key; counterPressed blocks a repeat
													// touch unless food is queued.
													touchedNode = DinerGame.m_counters[j-1];
													y0 = y0 + 21;
													DinerGame.setPropTouched(flox, y0);
													DinerGame.m_tables[leftIndex].counterPressed = true;
												}
												break;
											}
										}

										//counter line on the chef side
										flox = DinerGame.floNodes[DinerGame.NODE_CHEF_LINE][0];
										floy = DinerGame.floNodes[DinerGame.NODE_CHEF_LINE][1];
										// The chef line accepts any touch above the node within 20
										// px sideways, and it overrides a table or counter found
										// earlier.
										if(x>=(flox-20) && x<=(flox+20) &&
												y<floy

										)
										{
											touchedNode = DinerGame.NODE_CHEF_LINE;
											if(DinerGame.snackPercentage>0){
												y0 = (DinerGame.imgBackgroundTop.getHeight() + DinerGame.imgBackgroundKitchen.getHeight())-((DinerGame.imgBackgroundCounterTop.getHeight()/2));
												y0 = y0 + 21;
												DinerGame.setPropTouched(flox, y0);
											}
										}

										//Latch the key for the touched counter or table
										boolean nodeTouched = true;
										// For nodes 8 to 13 each latch value is half the previous
										// one, 65536 >> (node - 8); node 10 gives 16384.
										switch(touchedNode)
										{
										case DinerGame.NODE_CHEF_LINE:
											Control.setKeyLatch(262144);
											break;
										case 8:
											Control.setKeyLatch(65536);
											break;
										case 9:
											Control.setKeyLatch(32768);
											break;
										case 10:
											Control.setKeyLatch(16384);
											break;
										case 11:
											Control.setKeyLatch(8192);
											break;
										case 12:
											Control.setKeyLatch(4096);
											break;
										case 13:
											Control.setKeyLatch(2048);
											break;
										default:
											nodeTouched = false;
										}

										// Podium, highchair and mop are tested only when no node
										// key was latched.
										if(!nodeTouched)
										{
											//Podium check
											flox = DinerGame.sgPodium.frameCX;
											floy = DinerGame.sgPodium.frameCY;
											int scalerX = 21;
											int scaler2x = 21;
											int scaler2y = 21;
											int scalerY = 42;
											// The podium box is 21 px to each side and runs from
											// 42 px above to 21 px below the sprite centre.
											if(x>=(flox-scalerX) && x<=(flox+scalerX) &&
													y>=(floy-scalerY) && y<=(floy+scaler2y))
											{
												Control.setKeyLatch(1048576);
												if(DinerGame.podiumLevel > 0)
													DinerGame.setPropTouched(flox, floy - 15);
											}else
											{
												//Highchair check
												scalerX = 10;
												scaler2x = 21;
												scaler2y = 21;
												scalerY = 42;
												flox = DinerGame.sgHighchair.frameCX;
												floy = DinerGame.sgHighchair.frameCY;
												// The highchair box spans from 10 px left of centre
												// to 31 px right of it.
												if(x>=(flox-scalerX) && x<=(flox+scaler2x+scalerX) &&
														y>=(floy-scalerY) && y<=(floy+scaler2y) )
												{
													Control.setKeyLatch(512);
													if(DinerGame.numHighchairNeeded >= 0)
														DinerGame.setPropTouched(flox+scalerX, floy-15);
												}else
												{
													//Mop check
													flox = DinerGame.sgMop.frameCX;
													floy = DinerGame.sgMop.frameCY;
													scalerX = 10;
													scaler2x = 21;
													scaler2y = 21;
													scalerY = 42;
													// The mop box is the same shape as the highchair's;
													// its highlight sits 13 px right of centre.
													if(x>=(flox-scalerX) && x<=(flox+scaler2x+scalerX) &&
															y>=(floy-scalerY) && y<=(floy+scaler2y) )
													{
														Control.setKeyLatch(1024);
														if(DinerGame.numMopNeeded >= 0)
															DinerGame.setPropTouched(flox+13, floy-15);
													}
												}
											}

										}
									}
								}
							}
				break;
				default:
					break;
				}
			}
		}
	}
	
  
	static public  void pointerReleased(int x, int y)
	{
		// A release that follows an ignored click consumes the flag instead of reporting a
		// release.
		if(m_ignoreOneClick){
			m_ignoreOneClick =false;
		} else
			m_pointerJustReleased = true;
		m_ignorePointerUntilRelease = false;
		m_pointerPressed = false;
		
		// Capture the event for the game state
		if(Control.masterState==1 && (Control.sceneState==13 || Control.sceneState==14))
			{
				// Scenes 13 and 14 under masterState 1 forget the drag point on release.
				ViewForm.pointerDragX = -1;
				ViewForm.pointerDragY = -1;
			}
		// Only an active ViewForm in viewState 1 clears the press position on release; otherwise
		// it stays readable after the finger lifts.
		if(ViewForm.active){
			if(ViewForm.viewState==1){
					{
						ViewForm.pointerY = -1;
						ViewForm.pointerX = -1;
						ViewForm.pointerDragY = -1;
						ViewForm.pointerDragX = -1;
					}
			}
		}
			
	}
	
	static public  void pointerDragged(int x, int y)
	{
		if(m_ignorePointerUntilRelease)
			return;
		
		// Drag updates need more than 5 px of movement on either axis from the last stored drag
		// point. From (100,100), a move to (103,104) is ignored and a move to (106,100) is stored.
		if((Math.abs(x-ViewForm.pointerDragX)>5 || Math.abs(y-ViewForm.pointerDragY)>5)){
			ViewForm.pointerDragX = x;
			ViewForm.pointerDragY = y;
		}
	}
	}
