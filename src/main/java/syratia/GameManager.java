/*
 * Runs one level of a four-character idiom crossword as a single shared controller. bind builds a
 * square board of WordCellView cells from LevelInfo (deferred until the layout is measured) and
 * fills a GridView with the level's word pieces. Tapping a blank cell selects it, and tapping a
 * piece in the list fills it. Each fill runs findHorizontalMatch and findVerticalMatch, and
 * checkAnswer grades any completed chains, updates the combo and may open a red packet dialog.
 * refreshSelection then moves to the next open blank, and when none remain it pays off the level
 * and publishes the clear requirement through LiveData after a short delay.
 */
package syratia;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.Space;

import com.airbnb.lottie.LottieDrawable;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.WordPiece;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.ComboTracker;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelClearRequirement;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelInfo;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameManager {
	/**
	 * Held weakly because the singleton outlives the Activity of the screen passed to bind(); every use checks
	 * get() for null first.
	 */
	private WeakReference<Activity> activityRef;
	/** The game screen that bound the board: it receives the red packet animation's result. */
	private WeakReference<Fragment> hostRef;

	/**
	 * Replaced by levelInfo.scale in buildGrid; it bounds the forward scans in the match finders
	 * and the flipped column in fillSelectedWithAnswer.
	 */
	private int gridSize = 7;
	/**
	 * Indexed [x][y], where buildGrid puts x on layout columns and y on layout rows; a null entry
	 * is a Space with no cell. Null before buildGrid and after clear, which every entry point
	 * checks.
	 */
	private WordCellView[][] cells;
	/**
	 * Board position of the selected blank; -1 in both means nothing is selected.
	 */
	private int selectedRow = -1;
	private int selectedCol = -1;

	//下列为 bind 中获取的关卡信息
	private int level;//当前是第几关
	/**
	 * Reused across levels: cleared and refilled in setupGridView, so the adapter keeps working on
	 * the same list instance.
	 */
	private List<FixedWordPiece> wordPieces;
	/**
	 * Idioms the match finders compare candidate windows against.
	 */
	private List<String> answerWords;
	private SolitaireListAdapter adapter;
	
	/**
	 * Created at most once per level by checkAnswer and reset by clear; advanceAfterRed reads it
	 * to decide whether the level result must wait for the dialog.
	 */
	private RedEnvelopeDialog redEnvelopeDialog = null;
	/**
	 * Set by onRestoreState and cleared by bind or onRestoreComplete. While it is set,
	 * initLevelData skips resetting progress and refreshSelection skips paying off a finished
	 * board.
	 */
	private boolean restoring = false;
	
	/**
	 * The same ComboTracker instance is posted after every change; LiveData.setValue notifies
	 * observers even when the reference is unchanged. It must be called on the main thread.
	 */
	private final MutableLiveData<ComboTracker> comboLiveData = new MutableLiveData<>();
	private final ComboTracker comboTracker = new ComboTracker();
	private final MutableLiveData<LevelClearRequirement> requirementLiveData = new MutableLiveData<>();
	private final LevelClearRequirement clearRequirement = new LevelClearRequirement();
	/**
	 * Looked up once when the singleton is created and may be null, so each use checks it.
	 */
	private final ISoundEffectService soundService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
	/**
	 * Cells built from non-fixed pieces, in buildGrid order (x outer, y inner); refreshSelection
	 * picks the next target in this order.
	 */
	private final List<WordCellView> blankCells = new ArrayList<>();
	private final OnMapClickListener<WordCellView> cellClickListener = (view, posX, posY) -> onCellClick(view, posX, posY);
	private final AdapterView.OnItemClickListener itemClickListener = (adapterView, view, position, id) -> onItemClick(adapterView, view, position, id);
	
	/**
	 * Holder idiom: the instance is created lazily and thread-safely when getInstance first loads
	 * this class.
	 */
	private static class Holder {
		static final GameManager instance = new GameManager();
	}
	
	private GameManager() {}
	
	public static GameManager getInstance() {
		return Holder.instance;
	}
	
	/**
	 * Fills the selected blank with the tapped piece, unless that piece is already locked into
	 * another cell. The cell's previous piece is unlocked and unfixed so it returns to the list,
	 * and then both directions are graded.
	 */
	private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (ClickFilter.isFastClick(300)) return;
		GameFlowHelper.stopSpeech();
		if (cells == null) return;
		if (soundService != null) {
			soundService.playEffect(2, 0L);
		}
		if (selectedRow >= 0 && selectedCol >= 0) {
			if (cells[selectedRow][selectedCol] != null) {
				WordPiece oldPiece = cells[selectedRow][selectedCol].getWordPiece();//记录原有词块
				FixedWordPiece newPiece = adapter.getItem(position);
				// A locked piece is already on the board, so the tap is ignored and nothing
				// changes.
				if (!newPiece.isLocked()) {
					newPiece.setLocked(true);
					WordCellView selectedCell = cells[selectedRow][selectedCol];
					selectedCell.fillPiece(newPiece, position);
					resetCellPadding(selectedCell);
					if (oldPiece instanceof FixedWordPiece) {
						FixedWordPiece oldFixed = (FixedWordPiece) oldPiece;
						oldFixed.setFixed(false);
						oldFixed.setLocked(false);
					}
					adapter.notifyDataSetChanged();
					
					// checkAnswer returns 0 (no chain), 1 (wrong chain) or 2 (solved chain), and
					// OR-ing both directions yields 0 to 3.
					int LAND = 0b00;
					/*填入后开始判断是否横向、竖向成语，
					  如果成语填入数字为4个，则表示正确
					 * */
					LAND |= checkAnswer(findHorizontalMatch(selectedRow, selectedCol));
					LAND |= checkAnswer(findVerticalMatch(selectedRow, selectedCol));
					// 0: no complete chain, so only this cell is judged. 1: only wrong chains, and
					// the error animation's end calls refreshSelection. 2 or 3: a chain was
					// solved, so the combo grows after both checks, even if a wrong chain in the
					// other direction reset it first.
					if (LAND == 0) {
						LogUtil.log("GamePlayManager", "成语还未完成");
						if (selectedCell.isPreset() || selectedCell.isCorrect()) {
							LogUtil.log("GamePlayManager", "填入的字正确");
							refreshSelection();
						} else {
							LogUtil.log("GamePlayManager", "填入的字错误");
							showWrongAnswer(selectedCell);
						}
					} else if (LAND == 1) {
						//不做处理，等待动画结束
					} else {
						if ((LAND & 2) == 2) {
							onComboAdded();
						}
						refreshSelection();
					}
				}
			}
		}
	}
	
	private void postComboValue() {
		comboLiveData.setValue(comboTracker);
	}
	
	/**
	 * Marks a cell as carrying the red packet by drawing an image at its start edge, sized to the
	 * cell width and inset by adjusting the text padding.
	 */
	private void showHintImage(WordCellView ele) {
		GradientStrokeTextView wordView = ele.getWordView();
		GridLayout.LayoutParams params = (GridLayout.LayoutParams) ele.getLayoutParams();
		//改变 padding，为要画的图片留出位置
		wordView.setPadding(wordView.getPaddingLeft() - 2, wordView.getPaddingTop(), wordView.getPaddingRight(), 5);
		//缩放图片，宽高都取格子的宽度
		int d = params.width;
		//设置是否画图
		wordView.setDrawImg(true);
		// setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17. On older devices only the
		// isDrawImg flag is set, and the image is not drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wordView.setCompoundDrawablesRelativeWithIntrinsicBounds(scaleDrawable(ContextUtils.getResources().getDrawable(R.drawable.i0), d, d), null, null, null);
		}
	}
	
	/**
	 * Plays the error animation and, when it ends, removes the piece and unlocks it in the list so
	 * it can be reused, then reselects. A cell that still has its isDrawImg flag gets its image
	 * back.
	 */
	private void showWrongAnswer(final WordCellView cell) {
		cell.setError(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				WordPiece pe = cell.getWordPiece();
				if (pe instanceof FixedWordPiece) {
					cell.clearPiece();
					if (cell.getWordView().isDrawImg()) {
						showHintImage(cell);
					}
					((FixedWordPiece) pe).setLocked(false);
					adapter.notifyDataSetChanged();
					refreshSelection();
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}
	
	/**
	 * 连击添加
	 */
	private void onComboAdded() {
		// The maximum combo is copied into the clear requirement so the payoff at level end sees
		// it.
		comboTracker.addCombo();
		if (clearRequirement != null) {
			clearRequirement.setMaxCombo(comboTracker.getMaxCombo());
		}
		postComboValue();
	}
	
	
	/**
	 * 重设连击
	 */
	public void resetComboState() {
		comboTracker.resetCombo();
		postComboValue();
	}
	
	/**
	 * Cancels and releases the Lottie drawable of every blank cell so nothing keeps running or
	 * holding bitmaps after the board is dropped.
	 */
	private void stopAnimations() {
		for (WordCellView element : blankCells) {
			LottieDrawable lottieAnim = element.lottieDrawable;
			if (lottieAnim != null) {
				if (lottieAnim.isAnimating()) {
					lottieAnim.cancelAnimation();
				}
				lottieAnim.clearComposition();
				lottieAnim.recycleBitmaps();
			}
		}
	}

	public MutableLiveData<ComboTracker> getComboLiveData() {
		return comboLiveData;
	}
	
	public MutableLiveData<LevelClearRequirement> getRequirementLiveData() {
		return requirementLiveData;
	}
	
	/**
	 * Resets board and combo state for a new level. wordPieces and the adapter are kept for reuse.
	 */
	public void clear() {
		stopAnimations();
		blankCells.clear();
		cells = null;
		selectedRow = -1;
		selectedCol = -1;
		resetComboState();
		// Observers of requirementLiveData receive null here and must handle it.
		requirementLiveData.setValue(null);
		redEnvelopeDialog = null;
	}
	
	/**
	 * Only flags restoring; no value is read from the bundle.
	 */
	public void onRestoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			restoring = true;
		}
	}
	
	/**
	 * Marks the state as saved, so that onRestoreState of the recreated screen knows a board is
	 * being restored.
	 */
	public void saveState(Bundle outState) {
		// Stores the level number under the key "game_manager_level".
		outState.putInt("game_manager_level", level);
	}
	
	/**
	 * Continues after the red packet screen: a cleared level goes on to its result.
	 */
	public void resumeGame() {
		// Republishes the requirement only once the level is finished, so the host can show the
		// result after returning from the red packet animation.
		if (clearRequirement.isFinished()) {
			notifyRequirementChanged();
		}
	}
	
	public void onRestoreComplete(Bundle savedInstanceState) {
		restoring = false;
	}
	
	/**
	 * 这个方法执行了填字后的判断动作
	 * @param wordChain
	 * @return 该方法确定是否成语填对
	 * 0 : 为空 ， 
	 * 1 ：成语填错，填错的块播放错误动画，在动画结束时重置状态
	 * 2 : 成语完成的状态，成语已经固定。
	 * 
	 */
	public int checkAnswer(List<WordCellView> wordChain) {
		// A null chain means no four-cell run crosses the cell, which gives 0.
		if (wordChain != null) {
			boolean isAnswer = true;
			for (WordCellView cell : wordChain) {
				// The chain counts as solved only when every cell's piece reports isFixed.
				isAnswer &= cell.getWordPiece().isFixed();
			}
			if (!isAnswer) {
				// Preset or already correct cells just shake; the rest play the error animation
				// and are emptied when it ends.
				for (WordCellView cell : wordChain) {
					if (cell.isPreset() || cell.isCorrect()) {
						cell.shake(null);
					} else {
						showWrongAnswer(cell);
					}
				}
				resetComboState();
				if (soundService != null) {
					soundService.playEffect(16, 0L);
				}
				return 1;
			} else {
				int count = 0;
				for (WordCellView cell: wordChain) {
					// The increasing index staggers the cells' correct animations.
					cell.playCorrectAnimation(count++);
					if (cell.getWordView().isDrawImg()) {
						// The dialog is offered once per level, when a solved chain contains the
						// cell that showHintImage marked.
						if (redEnvelopeDialog == null && activityRef != null && activityRef.get() != null) {
							int ts = 0;
							// The second constructor argument is 1 on levels 1, 5 and 10, and 0 on
							// every other level.
							if (level == 1 || level == 5 || level == 10) {
								ts = 1;
							}
							redEnvelopeDialog = new RedEnvelopeDialog(activityRef.get(), 1, ts, level);
							if (!activityRef.get().isFinishing() && !redEnvelopeDialog.isShowing()) {
								redEnvelopeDialog.show();
							}
							redEnvelopeDialog.setListener(new RedPacketCallback() {
								@Override
								public void addRedSuccess(int code, boolean videoAdAvailable) {
									if (code == 0) {
										Intent intent = new Intent(activityRef.get(), ReceiveRedPackageAnimationActivity.class);
										intent.putExtra("animation_type", 130);
										hostRef.get().startActivityForResult(intent, 2);
										// Stored as "level:2", which maybeShowRedBag treats as
										// this level's packet already collected.
										PrefsUtil.put("sp_game_soliaire_red_packet_state", level+":2");
									}
								}
								
								@Override
								public void addRedFiled(int code, Exception exception) {
								}
								
								@Override
								public void close() {
								}
							});
						}
						LogUtil.log("GamePlayManager", "renderRightBlock: " + cell.getWordView().isDrawImg());
					}
				}
				if (soundService != null) {
					soundService.playEffect(15, 0L);
				}
				return 2;
			}
		}
		return 0;
	}
	
	
	/**
	 * Renders the drawable at its intrinsic size. It uses RGB_565 only when the drawable reports
	 * itself opaque, and ARGB_8888 otherwise to keep transparency.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 更改 drawable 为指定大小
	 * @param getDrawable 数据
	 * @param wanted 宽
	 * @param euter 高
	 * @return 新 drawable
	 */
	public Drawable scaleDrawable(Drawable getDrawable, int wanted, int euter) {
		// Scales by wanted/width and euter/height; for example, a 120×120 image asked for 90×90
		// gets a factor of 0.75 on both axes. Metrics come from the bound activity's display when
		// it is still alive, and otherwise stay as new DisplayMetrics.
		int w = getDrawable.getIntrinsicWidth(), h = getDrawable.getIntrinsicHeight();
		Bitmap bitmapOrg = toBitmap(getDrawable);
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) wanted / w);
		float scaleHeight = ((float) euter / h);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, w, h, matrix, true);
		DisplayMetrics metrics = new DisplayMetrics();
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		Resources resources = new Resources(ContextUtils.getContext().getAssets(), metrics, null);

		return new BitmapDrawable(resources, bitmap);
	}
	
	/**
	 * 以 row col 下标为中心水平查找可以组成的成语,这可能返回一个方块链，多个成语
	 * @param row
	 * @param col
	 * @return
	 */
	public List<WordCellView> findHorizontalMatch(int row, int  col) {
		// Scans along the first index, which buildGrid lays out as screen columns, so the run is
		// horizontal on screen. frontWidth counts filled cells before the cell and backWidth adds
		// those after, each scan stopping at the edge, an empty slot, an unfilled cell or three
		// steps.
		if (cells[row][col] == null) {
			return null;
		}
		int blackWidth = 0, frontWidth = 0, backWidth = 0;
		List<WordCellView> wordChain = new ArrayList<>(4);
		//记录在出现断开之前，前面连续已填的格数
		for (int i = 1; i < 4; i++) {
			int forwardRow = row - i;
			if (forwardRow < 0) {
				break;
			}
			if (cells[forwardRow][col] == null) {
				break;
			} else if (cells[forwardRow][col].isFilled()) {
				frontWidth += 1;
			} else {
				break;
			}
		}
		//backWidth 从 frontWidth 起累计，为前后连续已填格数之和
		backWidth = frontWidth;
		for (int i = 1; i < 4; i++) {
			int forwardRow = row + i;
			if (forwardRow >= gridSize) {
				break;
			}
			if (cells[forwardRow][col] == null) {
				break;
			} else if (cells[forwardRow][col].isFilled()) {
				backWidth += 1;
			} else {
				break;
			}
		}
		//连同当前格正好4个
		if (backWidth == 3) {
			// Exactly three filled neighbours counted: the four cells from row-frontWidth are
			// returned without comparing against answers.
			for (int i = 0; i < 4; i++) {
				wordChain.add(cells[row - frontWidth + i][col]);
			}
			return wordChain;
		} else if (backWidth >= 3) {
			backWidth += blackWidth;
			if (frontWidth > 3) {
				blackWidth += frontWidth - 3;
				frontWidth = 3;
			}
			if (backWidth > 6) {
				int size = Math.min(backWidth - frontWidth, 3);
				backWidth = frontWidth + size;
			}
			backWidth -= frontWidth;
			// A longer run tries every four-cell window containing the cell, from leftmost to
			// rightmost. For example, with 2 cells before and 3 after, the windows start at row-2,
			// row-1 and row. A window clipped by the run's end yields a shorter string.
			int indexI = frontWidth;
			for(; indexI >= 0; indexI --) {
				StringBuffer pieceStr = new StringBuffer();
				//拼接候选成语，与答案一致则加入 wordChain
				for (int i = 0; i < indexI; i++) {
					pieceStr.append(cells[row - indexI + i][col].getCorrectWord());
				}
				// Windows are built from each cell's expected character, not the filled one. Only
				// the grid's own solution decides which window is an idiom, and checkAnswer then
				// grades what was filled.
				pieceStr.append(cells[row][col].getCorrectWord());
				for (int i = 1; i <= 3 - indexI && i <= backWidth; i++) {
					pieceStr.append(cells[row + i][col].getCorrectWord());
				}
				// Cells of each matching window are added once, so a crossing of two idioms gives
				// a chain of more than four cells.
				for (String word : answerWords) {
					if (word.equals(pieceStr.toString())) {
						for (int i = 0; i < 4; i++) {
							if (!wordChain.contains(cells[row - indexI + i][col])) {
								wordChain.add(cells[row - indexI + i][col]);
							}
						}
						break;
					}
				}
			}
			if (wordChain.size() == 0) {
				return null;
			}
			return wordChain;
		}
		return null;
	}
	
	/**
	 * 以 row col 下标为中心垂直查找可以组成的成语
	 * @param row
	 * @param col
	 * @return
	 */
	public List<WordCellView> findVerticalMatch(int row, int  col) {
		// Same scan as findHorizontalMatch along the second index, which buildGrid lays out as
		// screen rows, so the run is vertical on screen.
		if (cells[row][col] == null) {
			return null;
		}
		int blackWidth = 0, frontWidth = 0, backWidth = 0;
		List<WordCellView> wordChain = new ArrayList<>(8);
		//记录在出现断开之前有多少个已填的格
		for (int i = 1; i < 4; i++) {
			int forwardcol = col - i;
			if (forwardcol < 0) {
				break;
			}
			if (cells[row][forwardcol] == null) {
				break;
			} else if (cells[row][forwardcol].isFilled()) {
				frontWidth += 1;
			} else {
				break;
			}
		}
		//backWidth 从 frontWidth 起累计，为前后连续已填格数之和
		backWidth = frontWidth;
		for (int i = 1; i < 4; i++) {
			int forwardcol = col + i;
			if (forwardcol >= gridSize) {
				break;
			}
			if (cells[row][forwardcol] == null) {
				break;
			} else if (cells[row][forwardcol].isFilled()) {
				backWidth += 1;
			} else {
				break;
			}
		}
		//个数够到4个
		if (backWidth == 3) {
			for (int i = 0; i < 4; i++) {
				wordChain.add(cells[row][col + i - frontWidth]);
			}
			return wordChain;
		} else if (backWidth >= 3) {
			backWidth += blackWidth;
			if (frontWidth > 3) {
				blackWidth += frontWidth - 3;
				backWidth -= blackWidth;
				frontWidth = 3;
			}
			if (backWidth > 6) {
				backWidth = frontWidth + Math.min(backWidth - frontWidth, 3);
			}
			backWidth -= frontWidth;
			int indexI = frontWidth;
			for(; indexI >= 0; indexI --) {
				StringBuffer pieceStr = new StringBuffer();
				for (int i = 0; i < indexI; i++) {
					pieceStr.append(cells[row][col - indexI + i].getCorrectWord());
				}
				pieceStr.append(cells[row][col].getCorrectWord());
				for (int i = 1; i <= 3 - indexI && i <= backWidth; i++) {
					pieceStr.append(cells[row][col + i].getCorrectWord());
				}
				for (String word : answerWords) {
					if (word.equals(pieceStr.toString())) {
						for (int i = 0; i < 4; i++) {
							if (!wordChain.contains(cells[row][col - indexI + i])) {
								wordChain.add(cells[row][col - indexI + i]);
							}
						}
						break;
					}
				}
			}
			if (wordChain.size() == 0) {
				return null;
			}
			return wordChain;
		}
		return null;
	}

	/**
	 * Restores normal padding and removes any drawn image. It leaves the isDrawImg flag set, so
	 * checkAnswer and showWrongAnswer can still find the red packet cell.
	 */
	private void resetCellPadding(WordCellView cell) {
		GradientStrokeTextView wordView = cell.getWordView();
		int paddingBottom = ContextUtils.getResources().getDimensionPixelSize(R.dimen.x);
		wordView.setPadding(cell.getPaddingLeft(), wordView.getPaddingTop(), wordView.getPaddingRight(), paddingBottom);
		//清除画上去的图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (wordView.isDrawImg()) {
				wordView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
			}
		}
	}
	
	/**
	 * Connects the piece list to the adapter, which is created once and reused for later levels.
	 */
	private void setupGridView(GridView gridView, LevelInfo levelInfo) {
		answerWords = levelInfo.answerWords;
		if (wordPieces == null) {
			wordPieces = new ArrayList<>();
		} else {
			wordPieces.clear();
		}
		wordPieces.addAll(levelInfo.answerWordPieces.values());
		if (adapter == null) {
			adapter = new SolitaireListAdapter();
		}
		gridView.setAdapter(adapter);
		// The list shows one column fewer than the board's size, and boards up to 7 wide get the
		// wider side margins.
		gridView.setNumColumns(levelInfo.scale - 1);
		gridView.setOnItemClickListener(itemClickListener);
		adapter.update(wordPieces);
		ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) gridView.getLayoutParams();
		if (levelInfo.scale <= 7) {
			layoutParams.leftMargin = (int) ContextUtils.getResources().getDimension(R.dimen.h);
			layoutParams.rightMargin = (int) ContextUtils.getResources().getDimension(R.dimen.h);
		} else {
			layoutParams.leftMargin = (int) ContextUtils.getResources().getDimension(R.dimen.e);
			layoutParams.rightMargin = (int) ContextUtils.getResources().getDimension(R.dimen.e);
		}
	}
	
	/**
	 * Publishes fresh requirement and combo values so observers start from this level's state;
	 * skipped while restoring.
	 */
	private void initLevelData(LevelInfo levelInfo) {
		if (restoring) return;
		clearRequirement.init(levelInfo.level, levelInfo.idiomList.size(), levelInfo.idiomList);
		comboTracker.initialize(levelInfo.level);
		notifyRequirementChanged();
		postComboValue();
	}
	
	/**
	 * getMeasuredWidth is 0 before the first layout pass, and cell size is derived from it, so
	 * building waits for a global layout callback.
	 */
	private void buildGridWhenMeasured(final GridLayout layout, final LevelInfo levelInfo) {
		//布局尚未测量时，等测量完成后再构建棋盘
		if (layout.getMeasuredWidth() == 0) {
			layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed first so later layout passes don't rebuild the board.
					layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					buildGrid(layout, levelInfo);
				}
			});
		} else {
			buildGrid(layout, levelInfo);
		}
	}
	
	private void buildGrid(GridLayout layout, LevelInfo levelInfo) {
		int eachColumnWidth;
		gridSize = levelInfo.scale;
		blankCells.clear();
		//清空棋盘
		layout.removeAllViews();
		// Square cells: the inner width divided by the board size; for example, 700 px wide with
		// 14 px padding on each side on a 7-wide board gives 96 px cells.
		eachColumnWidth = (layout.getMeasuredWidth() - layout.getPaddingLeft() - layout.getPaddingRight()) / gridSize;
		cells = new WordCellView[gridSize][gridSize];
		//构建棋格
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				// The first index goes to the column spec and the second to the row spec.
				params.columnSpec = GridLayout.spec(i, 1);
				params.rowSpec = GridLayout.spec(j, 1);
				params.width = eachColumnWidth;
				params.height = eachColumnWidth;
				WordPiece wordPiece = levelInfo.wordPieceGrid[i][j];
				if (wordPiece == null) {
					Space space = new Space(layout.getContext());
					space.setLayoutParams(params);
					layout.addView(space);
				} else {
					WordCellView element = new WordCellView(layout.getContext());
					cells[i][j] = element;
					element.setLayoutParams(params);
					// Fixed pieces become preset cells; the others become blanks that the player
					// must fill.
					if (wordPiece.isFixed()) {
						element.initFixed(wordPiece, i, j);
					} else {
						element.initBlank(wordPiece.getWord(), i, j);
						blankCells.add(element);
					}
					element.setMapClickListener(cellClickListener);
					layout.addView(element);
				}
			}
		}
		// The selection and the red packet need the cells, which an unmeasured layout builds only
		// after bind.
		refreshSelection();
		if (!UserStatus.isRestrictedMode()) {
			maybeShowRedBag(levelInfo);
		}
	}
	
	/**
	 * Places the red packet image on one random blank cell of eligible levels. The do-while(false)
	 * acts as a block that any break leaves.
	 */
	private void maybeShowRedBag(LevelInfo levelInfo) {
		// 是否显示红包
		ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
		boolean redPacketGiven;
		do {
			if (cashService == null || !cashService.isRewardEnabled()) {
				break;
			}
			// Only level 1 and every fifth level are eligible.
			if (levelInfo.level % 5 != 0 && levelInfo.level != 1) break;
			// 获取红包状态:  关卡:状态
			String redPacketState = (String) PrefsUtil.get("sp_game_soliaire_red_packet_state", "0:1");
			String[] states = redPacketState.split(":");
			String level = states[0];
			String state = states[1];
			
			double x = 0;
			double y = blankCells.size() - 1;
			// Math.random()*size floored gives an index from 0 to size-1; for example, 8 blanks
			// give 0 to 7.
			int random = (int) (Math.random() * (y - x + 1) + x);
			// 同一关卡时，状态不为 2 才显示
			if (level.equals(String.valueOf(this.level))) {
				if (!state.equals("2")) {
					redPacketGiven = true;
				} else {
					redPacketGiven = false;
				}
			} else if (Integer.parseInt(level) < this.level) {
				redPacketGiven = true;
			} else {
				redPacketGiven = false;
			}
			if (redPacketGiven) {
				showHintImage(blankCells.get(random));
			}
		} while (false);
	}
	/**
	 * 选择框相关操作
	 */
	private void refreshSelection() {
		// Moves the selection to the first unfilled blank, or, if every blank is filled, to the
		// first one that is not correct.
		if (cells == null) return;
		if (selectedRow >= 0 && selectedCol >= 0) {
			if (cells[selectedRow][selectedCol] != null) {
				cells[selectedRow][selectedCol].setSelected(false);
			}
		}
		//遍历
		selectedRow = -1;
		for (WordCellView element : blankCells) {
			if (!element.isFilled()) {
				selectedRow = element.getPosX();
				selectedCol = element.getPosY();
				break;
			}
		}
		if (selectedRow < 0) {
			for (WordCellView element : blankCells) {
				if (!element.isCorrect()) {
					selectedRow = element.getPosX();
					selectedCol = element.getPosY();
					break;
				}
			}
		}
		// No blank is left to work on, so the level is paid off with the current game state,
		// unless the board is only being restored.
		if (selectedRow < 0) {
			if (restoring) return;
			clearRequirement.setMaxCombo(comboTracker.getMaxCombo());
			advanceAfterRed(clearRequirement.payOff(GameStateManager.getInstance().getState()));
			
		} else {
			cells[selectedRow][selectedCol].setSelected(true);
		}
	}
	/**
	 * 空格点击逻辑
	 * @param ele
	 * @param posX
	 * @param posY
	 */
	private void onCellClick(WordCellView ele, int posX, int posY) {
		// Selects a non-preset cell. If it already holds a piece, that piece is removed and
		// unlocked so the player can refill the cell.
		if (ClickFilter.isFastClick(300)) return;
		GameFlowHelper.stopSpeech();
		//固定的空格不选择
		if (ele.isPreset()) return;
		if (cells == null) return;
		if (soundService != null) {
			soundService.playEffect(6, 0L);
		}
		//取消原来选择框
		if (selectedRow >= 0 && selectedCol >= 0) {
			if (cells[selectedRow][selectedCol] != null) {
				cells[selectedRow][selectedCol].setSelected(false);
			}
		}
		
		ele.setSelected(true);
		this.selectedRow = posX;
		this.selectedCol = posY;
		WordPiece pieceStr = ele.getWordPiece();
		if (pieceStr instanceof FixedWordPiece) {
			//如果被选中的空框内有待重新填入的块，则删除块，重新填就是了
			ele.clearPiece();
			((FixedWordPiece) pieceStr).setLocked(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Publishes the clear requirement after 500 ms. new Handler() uses the calling thread's
	 * Looper, as the UI thread has.
	 */
	private void advanceAfterRed(boolean redPacketShowed) {
		if (redPacketShowed) {
			if (redEnvelopeDialog == null) {
				LogUtil.log("GamePlayManager", "jumpToNextBlank: 红包为空");
				new Handler().postDelayed(() -> notifyRequirementChanged(), 500);
			} else if (redEnvelopeDialog.isShowing()) {
				LogUtil.log("GamePlayManager", "jumpToNextBlank: 红包已弹出");
				// While the dialog is open, publishing waits for its outcome. Success launches the
				// animation screen, whose return is handled through resumeGame, and any other code
				// or close publishes after the delay.
				redEnvelopeDialog.setListener(new RedPacketCallback() {
					@Override
					public void addRedSuccess(int code, boolean videoAdAvailable) {
						if (code == 0) {
							//成功加入，添加红包加入动画
							if (activityRef != null && activityRef.get() != null) {
								Intent intent = new Intent(activityRef.get(), ReceiveRedPackageAnimationActivity.class);
								intent.putExtra("animation_type", 130);
								hostRef.get().startActivityForResult(intent, 2);
								PrefsUtil.put("sp_game_soliaire_red_packet_state", level+":2");
							}
						} else {
							new Handler().postDelayed(() -> notifyRequirementAfterAdd(), 500);
						}
					}
					
					private void notifyRequirementAfterAdd() {
						GameManager.this.notifyRequirementChanged();
					}
					
					@Override
					public void addRedFiled(int code, Exception exception) {
					}
					
					@Override
					public void close() {
						new Handler().postDelayed(() -> notifyRequirementAfterClose(), 500);
					}
					
					private void notifyRequirementAfterClose() {
						GameManager.this.notifyRequirementChanged();
					}
				});
			} else if (!redEnvelopeDialog.isShowing()) {
				new Handler().postDelayed(() -> notifyRequirementChanged(), 500);
			}
		} else {
			new Handler().postDelayed(() -> notifyRequirementChanged(), 500);
		}
	}
	
	public void notifyRequirementChanged() {
		requirementLiveData.setValue(clearRequirement);
	}
	
	/**
	 * Order matters: initLevelData runs before level is assigned, level is set before buildGrid
	 * can read it in maybeShowRedBag, and setupGridView may finish before the deferred grid is
	 * built.
	 */
	public void bind(Fragment host, GridLayout grid, GridView gridView, LevelInfo levelInfo) {
		// Cleared before initLevelData, so bind always reinitialises level data.
		if (restoring) {
			restoring = false;
		}
		hostRef = new WeakReference<>(host);
		activityRef = new WeakReference<>(host.getActivity());
		GameStateManager.getInstance().start();
		initLevelData(levelInfo);
		level = levelInfo.level;//当前是第几关
		buildGridWhenMeasured(grid, levelInfo);
		setupGridView(gridView, levelInfo);
	}
	
	/**
	 * Hint fill: puts the piece whose solution position is the selected cell into it, grades both
	 * directions, and always counts a combo.
	 */
	public void fillSelectedWithAnswer() {
		if (selectedRow >= 0 && selectedCol >= 0) {
			if (cells == null || cells[selectedRow][selectedCol] == null) return;
			WordPiece oldPiece = cells[selectedRow][selectedCol].getWordPiece();
			for (FixedWordPiece piece : wordPieces) {
				// correctY is stored flipped against the board's second index; on a 7-wide board,
				// correctY 2 is column 4.
				if (piece.getCorrectX() == selectedRow && (gridSize-1-piece.getCorrectY()) == selectedCol) {
					if (piece.isLocked()) {
						// A piece already placed elsewhere is taken out of any cell holding that
						// same instance before it moves here.
						for (int i = 0; i < cells.length; i++) {
							for (int j = 0; j < cells[0].length; j++) {
								if (cells[i][j] != null && cells[i][j].getWordPiece() == piece) {
									cells[i][j].clearPiece();
								}
							}
						}
					}
					if (oldPiece instanceof FixedWordPiece) {
						FixedWordPiece oldFixed = (FixedWordPiece) oldPiece;
						oldFixed.setLocked(false);
					}
					piece.setLocked(true);
					WordCellView selectedCell = cells[selectedRow][selectedCol];
					selectedCell.fillPiece(piece, wordPieces.indexOf(piece));
					resetCellPadding(selectedCell);
					adapter.notifyDataSetChanged();
					
					//填入后开始判断是否横向、竖向成语，  如果成语填入数字为4个，则表示正确
					checkAnswer(findHorizontalMatch(selectedRow, selectedCol));
					checkAnswer(findVerticalMatch(selectedRow, selectedCol));
					onComboAdded();
					refreshSelection();
					break;
				}
			}
		}
	}
}
