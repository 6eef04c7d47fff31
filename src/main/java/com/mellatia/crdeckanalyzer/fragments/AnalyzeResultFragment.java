/*
 * Shows one deck analysis as a dialog-like screen, built in onCreateView from the activity's
 * analysisResult: the eight cards with their levels, a category pie chart, offense and defense
 * radar charts, weighted percentage bars, the main combo and the cards the deck is weak against.
 * The save and export buttons open popup fragments. Share and triggerExport set isSharing or
 * isExporting and add an ExportingFragment. exportReport stacks the visible sections into one
 * bitmap, and ExportBitmapTask writes it as a PNG off the main thread, then shows a toast or
 * starts a share intent and calls dismissExportingFragment, which clears both flags for the next
 * run.
 */
package com.mellatia.crdeckanalyzer.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;
import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.customviews.CategoryPieChartView;
import com.mellatia.crdeckanalyzer.customviews.OffenseDefenseRadarChartView;
import com.mellatia.crdeckanalyzer.support.AnalysisResult;
import com.mellatia.crdeckanalyzer.support.ResourceRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Lifecycle order matters here: onCreate caches the host activity, onCreateView builds every
 * section from data the activity already holds, onResume removes a ProcessingFragment left on
 * screen, and onDestroyView drops the references that late callbacks might still touch.
 */
public class AnalyzeResultFragment extends Fragment {
	
	/**
	 * Set in onCreate and nulled in onDestroyView, so code that runs after the view is gone must
	 * not rely on it.
	 */
	public MainActivity activity;
	
	/**
	 * Kept as a field, not a local, so the pie animator's update listener can reach it and can see
	 * it become null once the view is destroyed.
	 */
	public CategoryPieChartView categoryPieChartView;
	/**
	 * Guards the layout listener, which stays registered and fires on every layout pass, so that
	 * the pie sweep and the show animation start only once.
	 */
	public boolean isPieChartAnimationShown = false;
	
	/**
	 * True from triggerExport until dismissExportingFragment. exportReport and ExportBitmapTask
	 * read it to pick the target folder and the messages, and the click handlers refuse a new
	 * export or share while it is set.
	 */
	public boolean isExporting = false;
	/**
	 * The share counterpart of isExporting. It is set by the share button and cleared in the same
	 * place, and it is checked in the same spots.
	 */
	public boolean isSharing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// Go through normal super.onCreate() behavior
		// The cast requires the host to be a MainActivity; any other host throws
		// ClassCastException here, before any view is built.
		activity = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The analysis must already be stored on the activity before this fragment's view is
		// created; every section below only reads from it and never recomputes anything.
		final AnalysisResult analysisResult = activity.analysisResult;
		float screenWidth = activity.screenWidth;
		float screenHeight = activity.screenHeight;
		
		/*
		 * Change the layout's properties according to whether ads are
		 * displayed below the layout.
		 */
		View view = inflater.inflate(R.layout.analyze_result_layout, container, false);
		// With no ad strip, the three stacked containers get weights 0.97, 0.06 and 0.97, so the
		// centre keeps about 3% of the height and the top and bottom each take about 48.5%.
		if (activity.isAdDisplay == false) {// If Ads are not displayed
			// Since ads are not displayed, increase the heights of the
			// top and bottom layouts so their ratio would match
			// 0.97 : 0.06 : 0.97
			LinearLayout ll_analyze_result_main_top = (LinearLayout) view
					.findViewById(R.id.ll_analyze_result_main_top);
			LinearLayout.LayoutParams lp_analyze_result_main_top = 
					(LinearLayout.LayoutParams) ll_analyze_result_main_top.getLayoutParams();
			lp_analyze_result_main_top.weight = 0.97f;
			ll_analyze_result_main_top.setLayoutParams(lp_analyze_result_main_top);
			LinearLayout ll_analyze_result_main_center = (LinearLayout) view
					.findViewById(R.id.ll_analyze_result_main_center);
			LinearLayout.LayoutParams lp_analyze_result_main_center = 
					(LinearLayout.LayoutParams) ll_analyze_result_main_center.getLayoutParams();
			lp_analyze_result_main_center.weight = 0.06f;
			ll_analyze_result_main_center.setLayoutParams(lp_analyze_result_main_center);
			LinearLayout ll_analyze_result_main_bottom = (LinearLayout) view
					.findViewById(R.id.ll_analyze_result_main_bottom);
			LinearLayout.LayoutParams lp_analyze_result_main_bottom = 
					(LinearLayout.LayoutParams) ll_analyze_result_main_bottom.getLayoutParams();
			lp_analyze_result_main_bottom.weight = 0.97f;
			ll_analyze_result_main_bottom.setLayoutParams(lp_analyze_result_main_bottom);
		}
		
		ImageView iv_analyze_result_close_button = (ImageView) view
				.findViewById(R.id.iv_analyze_result_close_button);
		// Closing goes through dismissAnalyzeResultFragment, which pops this screen's back stack
		// entry rather than just removing the fragment.
		iv_analyze_result_close_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss this fragment and pop its back stack entry
				dismissAnalyzeResultFragment();
			}
		});
		
		ImageView iv_analyze_result_battle_deck_card1 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card1);
		ImageView iv_analyze_result_battle_deck_card2 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card2);
		ImageView iv_analyze_result_battle_deck_card3 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card3);
		ImageView iv_analyze_result_battle_deck_card4 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card4);
		ImageView iv_analyze_result_battle_deck_card5 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card5);
		ImageView iv_analyze_result_battle_deck_card6 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card6);
		ImageView iv_analyze_result_battle_deck_card7 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card7);
		ImageView iv_analyze_result_battle_deck_card8 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_card8);
		
		ImageView iv_analyze_result_battle_deck_level1 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level1);
		ImageView iv_analyze_result_battle_deck_level2 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level2);
		ImageView iv_analyze_result_battle_deck_level3 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level3);
		ImageView iv_analyze_result_battle_deck_level4 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level4);
		ImageView iv_analyze_result_battle_deck_level5 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level5);
		ImageView iv_analyze_result_battle_deck_level6 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level6);
		ImageView iv_analyze_result_battle_deck_level7 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level7);
		ImageView iv_analyze_result_battle_deck_level8 = (ImageView) view
				.findViewById(R.id.iv_analyze_result_battle_deck_level8);
		
		// Indices 0 to 7 are read directly, so analyzedCardList must hold at least eight cards, or
		// this line throws ArrayIndexOutOfBoundsException. Slot n on screen shows entry n-1.
		iv_analyze_result_battle_deck_card1.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[0].name));
		iv_analyze_result_battle_deck_card2.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[1].name));
		iv_analyze_result_battle_deck_card3.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[2].name));
		iv_analyze_result_battle_deck_card4.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[3].name));
		iv_analyze_result_battle_deck_card5.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[4].name));
		iv_analyze_result_battle_deck_card6.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[5].name));
		iv_analyze_result_battle_deck_card7.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[6].name));
		iv_analyze_result_battle_deck_card8.setImageResource(ResourceRetriever
				.getColorCardResourceWithName(analysisResult.analyzedCardList[7].name));

		// The level badge depends on both the level and the rarity, so each slot passes the pair
		// from the same card entry as the image above it.
		iv_analyze_result_battle_deck_level1.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[0].level, 
						analysisResult.analyzedCardList[0].rarity));
		iv_analyze_result_battle_deck_level2.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[1].level, 
						analysisResult.analyzedCardList[1].rarity));
		iv_analyze_result_battle_deck_level3.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[2].level, 
						analysisResult.analyzedCardList[2].rarity));
		iv_analyze_result_battle_deck_level4.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[3].level, 
						analysisResult.analyzedCardList[3].rarity));
		iv_analyze_result_battle_deck_level5.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[4].level, 
						analysisResult.analyzedCardList[4].rarity));
		iv_analyze_result_battle_deck_level6.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[5].level, 
						analysisResult.analyzedCardList[5].rarity));
		iv_analyze_result_battle_deck_level7.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[6].level, 
						analysisResult.analyzedCardList[6].rarity));
		iv_analyze_result_battle_deck_level8.setImageResource(
				ResourceRetriever.getLevelResource(
						analysisResult.analyzedCardList[7].level, 
						analysisResult.analyzedCardList[7].rarity));
		
		ImageView iv_analyze_result_save_deck_button = (ImageView) view
				.findViewById(R.id.iv_analyze_result_save_deck_button);
		iv_analyze_result_save_deck_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getFragmentManager can return null once the fragment is detached; the click then
				// does nothing.
				FragmentManager fm = getFragmentManager();
				if (fm != null) {
					// Keys are 1-based (Card1/Level1 through Card8/Level8), while the list indices
					// are 0-based. Only the name and the level are passed, not the rarity.
					Bundle args = new Bundle();
					args.putString("Card1", analysisResult.analyzedCardList[0].name);
					args.putInt("Level1", analysisResult.analyzedCardList[0].level);
					args.putString("Card2", analysisResult.analyzedCardList[1].name);
					args.putInt("Level2", analysisResult.analyzedCardList[1].level);
					args.putString("Card3", analysisResult.analyzedCardList[2].name);
					args.putInt("Level3", analysisResult.analyzedCardList[2].level);
					args.putString("Card4", analysisResult.analyzedCardList[3].name);
					args.putInt("Level4", analysisResult.analyzedCardList[3].level);
					args.putString("Card5", analysisResult.analyzedCardList[4].name);
					args.putInt("Level5", analysisResult.analyzedCardList[4].level);
					args.putString("Card6", analysisResult.analyzedCardList[5].name);
					args.putInt("Level6", analysisResult.analyzedCardList[5].level);
					args.putString("Card7", analysisResult.analyzedCardList[6].name);
					args.putInt("Level7", analysisResult.analyzedCardList[6].level);
					args.putString("Card8", analysisResult.analyzedCardList[7].name);
					args.putInt("Level8", analysisResult.analyzedCardList[7].level);
					
					// Pass the deck to the SavePopupFragment
					SavePopupFragment savePopupFragment = new SavePopupFragment();
					savePopupFragment.setArguments(args);
					
					FragmentTransaction ft = fm.beginTransaction();
					// The popup goes into its own container under the tag "SavePopupFragment", on
					// top of this screen.
					ft.add(
							R.id.fl_fragment_analyze_save_popup,
							savePopupFragment,
							"SavePopupFragment");
					// Putting the popup on the back stack lets Back close it. Popping
					// "AnalyzeResultBackStack" inclusively also removes it together with this
					// screen.
					ft.addToBackStack("SavePopupBackStack");
					ft.commit();
				}
			}
		});
		
		/*
		 * Export button
		 */
		ImageView iv_analyze_result_export_button = (ImageView) view
				.findViewById(R.id.iv_analyze_result_export_button);
		iv_analyze_result_export_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Export is ignored while an export or share is in progress, so only one
				// ExportingFragment run happens at a time.
				if (isExporting == false && isSharing == false) {
					FragmentManager fm = getFragmentManager();
					if (fm != null) {
						Fragment fragment = 
								fm.findFragmentByTag("ExportPopupFragment");
						// The tag lookup stops a double tap from stacking two export popups; a
						// second click while one is shown does nothing.
						if (fragment == null) {// If it is already showing, don't create one
							Bundle args = new Bundle();
							// "From" tells the popup which screen opened it. The export itself
							// starts only when triggerExport is later called with the chosen name.
							args.putString("From", "DeckAnalyzer");
							
							// Pass the arguments to the ExportPopupFragment
							ExportPopupFragment exportPopupFragment = new ExportPopupFragment();
							exportPopupFragment.setArguments(args);
							
							FragmentTransaction ft = getFragmentManager().beginTransaction();
							ft.add(
									R.id.fl_fragment_export_popup,
									exportPopupFragment,
									"ExportPopupFragment");
							// Being on the back stack lets Back dismiss the popup without starting
							// an export.
							ft.addToBackStack("ExportPopupBackStack");
							ft.commit();
						}
					}
				}
			}
		});
		
		/*
		 * Share button
		 */
		ImageView iv_analyze_result_share_button = (ImageView) view
				.findViewById(R.id.iv_analyze_result_share_button);
		iv_analyze_result_share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike export, share needs no name, so it skips the popup and goes straight to
				// the ExportingFragment under the fixed name set below.
				if (isExporting == false && isSharing == false) {
					// The flag is set before the fragment is added, because exportReport and
					// ExportBitmapTask read it to choose the share folder and the share messages.
					isSharing = true;
					
					Bundle args = new Bundle();
					args.putString("Type", "Share");
					args.putString("From", "DeckAnalyzer");
					// The file is written as "Deck Analysis Report.png" in the share directory,
					// replacing the file of the previous share.
					args.putString("ExportName", "Deck Analysis Report");
					
					// Pass the arguments to the ExportingFragment
					ExportingFragment exportingFragment = new ExportingFragment();
					exportingFragment.setArguments(args);
					
					FragmentManager fm = getFragmentManager();
					if (fm != null) {
						FragmentTransaction ft = fm.beginTransaction();
						ft.add(
								R.id.fl_fragment_result_exporting,
								exportingFragment,
								"ExportingFragment");
						// There is no back stack entry here, so Back does not remove the exporting
						// overlay; dismissExportingFragment or onDestroyView removes it.
						ft.commit();
					}
				}
			}
		});
		
		
		// Obtain and fill in result information
		
		/*
		 * Set Average Elixir Cost layout
		 */
		int elixirCostLayoutWidth = (int) (screenWidth * 0.9222);
		// Integer math keeps the 996:56 ratio. With a 1080-pixel-wide screen, width = (int)(1080 ×
		// 0.9222) = 995 and height = 995 × 56 / 996 = 55 after truncation.
		int elixirCostLayoutHeight = elixirCostLayoutWidth * 56 / 996;// Width to height ratio 996 : 56
		LinearLayout ll_analyze_result_average_elixir_cost_background = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_average_elixir_cost_background);
		LinearLayout.LayoutParams lp_analyze_result_average_elixir_cost_background = 
				(LinearLayout.LayoutParams) ll_analyze_result_average_elixir_cost_background.getLayoutParams();
		lp_analyze_result_average_elixir_cost_background.width = elixirCostLayoutWidth;
		lp_analyze_result_average_elixir_cost_background.height = elixirCostLayoutHeight;
		ll_analyze_result_average_elixir_cost_background.setLayoutParams(lp_analyze_result_average_elixir_cost_background);
		TextView tv_analyze_result_average_elixir_cost = (TextView) view
				.findViewById(R.id.tv_analyze_result_average_elixir_cost);
		// Text sizes throughout are fractions of the screen width, so the labels scale with the
		// fixed-ratio backgrounds rather than with the system font size.
		activity.setTextHeight(tv_analyze_result_average_elixir_cost, screenWidth * 0.0420f);
		// String.format uses the default locale, so the decimal mark can be a comma. A cost of
		// 3.875 shows as "3.88", and a trailing space follows the number.
		tv_analyze_result_average_elixir_cost.setText("Average Elixir cost: "
				+ String.format("%.2f", analysisResult.averageElixirCost) + " ");
		
		/*
		 * Set the layout for Card Categorization
		 */
		ArrayList<String> categoryNameList = new ArrayList<String>();
		// The two lists are parallel: the name at index i labels the percentage at index i, so a
		// change to one order must be made to the other.
		categoryNameList.add("Swarm");categoryNameList.add("Push");categoryNameList.add("AOE");
		categoryNameList.add("Tank");categoryNameList.add("Support");categoryNameList.add("Distract");
		ArrayList<Float> categoryPercentageList = new ArrayList<Float>();
		categoryPercentageList.add((float) analysisResult.category_Swarm_Percentage);
		categoryPercentageList.add((float) analysisResult.category_Push_Percentage);
		categoryPercentageList.add((float) analysisResult.category_AOE_Percentage);
		categoryPercentageList.add((float) analysisResult.category_Tank_Percentage);
		categoryPercentageList.add((float) analysisResult.category_Support_Percentage);
		categoryPercentageList.add((float) analysisResult.category_Distract_Percentage);
		// With a 1080-pixel-wide screen: (int)(1080 × 0.9333 − 12) = 995, and the chart side is
		// (int)(995 × 0.92) = 915, drawn as a square.
		int dialogEffectiveWidth = (int) (screenWidth * 0.9333 - 12); // The effective layout width
		int pieChart_ViewWidth = (int) (dialogEffectiveWidth * 0.92);
		int pieChart_ViewHeight = pieChart_ViewWidth;
		// The chart gets its pixel size in its constructor, so the WRAP_CONTENT height below
		// follows that size, not the container.
		categoryPieChartView = 
				new CategoryPieChartView(activity, 
						pieChart_ViewWidth, pieChart_ViewHeight, categoryNameList, categoryPercentageList);
		LinearLayout ll_analyze_result_card_categorization_content = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_card_categorization_content);
		ll_analyze_result_card_categorization_content.addView(
				categoryPieChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		/*
		 * Set the layout for Offense
		 */
		ArrayList<String> offenseNameList = new ArrayList<String>();
		// Parallel to offenseValueList below: each label sits at the same index as its attack
		// value.
		offenseNameList.add("Swarm Attack");
		offenseNameList.add("Air Attack");
		offenseNameList.add("Splash Attack");
		offenseNameList.add("Target Building");
		offenseNameList.add("Spell Attack");
		offenseNameList.add("Single Attack");
		ArrayList<Float> offenseValueList = new ArrayList<Float>();
		offenseValueList.add((float) analysisResult.attack_Swarm);
		offenseValueList.add((float) analysisResult.attack_Air);
		offenseValueList.add((float) analysisResult.attack_Splash);
		offenseValueList.add((float) analysisResult.attack_BuildingOriented);
		offenseValueList.add((float) analysisResult.attack_Spell);
		offenseValueList.add((float) analysisResult.attack_Single);
		int offenseChart_ViewWidth = (int) (dialogEffectiveWidth * 0.92);
		int offenseChart_ViewHeight = offenseChart_ViewWidth;
		OffenseDefenseRadarChartView offenseChartView = 
				new OffenseDefenseRadarChartView(activity, 
						offenseChart_ViewWidth, offenseChart_ViewHeight, offenseNameList, offenseValueList);
		// The line colour is opaque, the fill is the same RGB with alpha 0x55 so the grid shows
		// through, and the value text uses alpha 0xDD on a darker shade.
		offenseChartView.setChartLineColor(0xFFFF8F52);
		offenseChartView.setChartFillColor(0x55FF8F52);
		offenseChartView.setValueTextColor(0xDDAC4F1E);
		LinearLayout ll_analyze_result_offense_chart_content = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_offense_chart_content);
		ll_analyze_result_offense_chart_content.addView(
				offenseChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		/*
		 * Set the layout for Defense
		 */
		ArrayList<String> defenseNameList = new ArrayList<String>();
		// Five axes, unlike the six offense axes. The labels go to the chart as written, '#'
		// included, in the same order as the values below.
		defenseNameList.add("Tanker Defense");
		defenseNameList.add("Ground-Swarm#Defense");
		defenseNameList.add("Ground-Push#Defense");
		defenseNameList.add("Air-Push#Defense");
		defenseNameList.add("Air-Swarm#Defense");
		ArrayList<Float> defenseValueList = new ArrayList<Float>();
		defenseValueList.add((float) analysisResult.defense_Tanker);
		defenseValueList.add((float) analysisResult.defense_GroundSwarm);
		defenseValueList.add((float) analysisResult.defense_GroundPusher);
		defenseValueList.add((float) analysisResult.defense_AirPusher);
		defenseValueList.add((float) analysisResult.defense_AirSwarm);
		int defenseChart_ViewWidth = (int) (dialogEffectiveWidth * 0.92);
		int defenseChart_ViewHeight = defenseChart_ViewWidth;
		OffenseDefenseRadarChartView defenseChartView = 
				new OffenseDefenseRadarChartView(activity, 
						defenseChart_ViewWidth, defenseChart_ViewHeight, defenseNameList, defenseValueList);
		// Same pattern as the offense chart: the line is opaque, and the fill repeats the line RGB
		// with alpha 0x55.
		defenseChartView.setChartLineColor(0xFF68F24D);
		defenseChartView.setChartFillColor(0x5568F24D);
		defenseChartView.setValueTextColor(0xDD1EAC24);
		LinearLayout ll_analyze_result_defense_chart_content = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_defense_chart_content);
		ll_analyze_result_defense_chart_content.addView(
				defenseChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		/*
		 * Set Average Level Bar
		 */
		float averageLevel = (float) analysisResult.averageLevel;
		LinearLayout ll_analyze_result_average_level_bar_left = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_average_level_bar_left);
		LinearLayout.LayoutParams lp_analyze_result_average_level_bar_left = 
				(LinearLayout.LayoutParams) ll_analyze_result_average_level_bar_left.getLayoutParams();
		// The two weights sum to 1, so the filled part is averageLevel/13 of the bar. For a level
		// of 9.5 the right part gets 0.731 and the left 0.269, and the text reads "9.50".
		lp_analyze_result_average_level_bar_left.weight = 1 - averageLevel / 13.0f;// Since lv.13 is the top
		ll_analyze_result_average_level_bar_left.setLayoutParams(lp_analyze_result_average_level_bar_left);
		ImageView iv_analyze_result_average_level_bar_right = (ImageView) view
				.findViewById(R.id.iv_analyze_result_average_level_bar_right);
		LinearLayout.LayoutParams lp_analyze_result_average_level_bar_right = 
				(LinearLayout.LayoutParams) iv_analyze_result_average_level_bar_right.getLayoutParams();
		lp_analyze_result_average_level_bar_right.weight = averageLevel / 13.0f;
		iv_analyze_result_average_level_bar_right.setLayoutParams(lp_analyze_result_average_level_bar_right);
		TextView tv_analyze_result_average_level = (TextView) view
				.findViewById(R.id.tv_analyze_result_average_level);
		// Value, label and unit text use 0.07, 0.048 and 0.04 of the screen width, and the
		// strength bar below uses the same three sizes.
		activity.setTextHeight(tv_analyze_result_average_level, screenWidth * 0.07f);
		tv_analyze_result_average_level.setText(String.format("%.2f", averageLevel));
		TextView tv_analyze_result_average_level_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_average_level_label);
		activity.setTextHeight(tv_analyze_result_average_level_label, screenWidth * 0.048f);
		TextView tv_analyze_result_average_level_per = (TextView) view
				.findViewById(R.id.tv_analyze_result_average_level_per);
		activity.setTextHeight(tv_analyze_result_average_level_per, screenWidth * 0.04f);
		
		/*
		 * Set Overall Strength Bar
		 */
		float overallStrength = (float) analysisResult.overallStrength;
		LinearLayout ll_analyze_result_overall_strength_bar_left = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_overall_strength_bar_left);
		LinearLayout.LayoutParams lp_analyze_result_overall_strength_bar_left = 
				(LinearLayout.LayoutParams) ll_analyze_result_overall_strength_bar_left.getLayoutParams();
		// Strength is on a 0–100 scale. A strength of 72.4 gives the filled right part a weight of
		// 0.724 and the left 0.276.
		lp_analyze_result_overall_strength_bar_left.weight = 1 - overallStrength / 100.0f;// To get the weight for the left layout
		ll_analyze_result_overall_strength_bar_left.setLayoutParams(lp_analyze_result_overall_strength_bar_left);
		ImageView iv_analyze_result_overall_strength_bar_right = (ImageView) view
				.findViewById(R.id.iv_analyze_result_overall_strength_bar_right);
		LinearLayout.LayoutParams lp_analyze_result_overall_strength_bar_right = 
				(LinearLayout.LayoutParams) iv_analyze_result_overall_strength_bar_right.getLayoutParams();
		lp_analyze_result_overall_strength_bar_right.weight = overallStrength / 100.0f;
		iv_analyze_result_overall_strength_bar_right.setLayoutParams(lp_analyze_result_overall_strength_bar_right);
		TextView tv_analyze_result_overall_strength = (TextView) view
				.findViewById(R.id.tv_analyze_result_overall_strength);
		activity.setTextHeight(tv_analyze_result_overall_strength, screenWidth * 0.07f);
		// One decimal here, unlike the two decimals of the average level.
		tv_analyze_result_overall_strength.setText(
				String.format("%.1f", overallStrength));
		TextView tv_analyze_result_overall_strength_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_overall_strength_label);
		activity.setTextHeight(tv_analyze_result_overall_strength_label, screenWidth * 0.048f);
		TextView tv_analyze_result_overall_strength_per = (TextView) view
				.findViewById(R.id.tv_analyze_result_overall_strength_per);
		activity.setTextHeight(tv_analyze_result_overall_strength_per, screenWidth * 0.04f);

		/*
		 * Set Offense Defense Percentage Bar
		 */
		int offensePercentage = (int) analysisResult.offensePercentage;
		// Only offense is truncated; defense is its complement, so the two labels always sum to
		// 100. For 63.7 the labels read 63% and 37%.
		int defensePercentage = 100 - offensePercentage;
		LinearLayout ll_analyze_result_offense_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_offense_bar);
		LinearLayout.LayoutParams lp_analyze_result_offense_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_offense_bar.getLayoutParams();
		// Each bar gets the complement of its own share, i.e. the other side's share. For 63
		// offense the offense bar weighs 0.37 and the defense bar 0.63.
		lp_analyze_result_offense_bar.weight = 
				1 - offensePercentage / 100.0f;
		ll_analyze_result_offense_bar.setLayoutParams(lp_analyze_result_offense_bar);
		LinearLayout ll_analyze_result_defense_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_defense_bar);
		LinearLayout.LayoutParams lp_analyze_result_defense_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_defense_bar.getLayoutParams();
		lp_analyze_result_defense_bar.weight = 
				1 - defensePercentage / 100.0f;
		ll_analyze_result_defense_bar.setLayoutParams(lp_analyze_result_defense_bar);
		TextView tv_analyze_result_offense_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_offense_percentage);
		activity.setTextHeight(tv_analyze_result_offense_percentage, screenWidth * 0.048f);
		tv_analyze_result_offense_percentage.setText(
				"" + offensePercentage + "%");
		TextView tv_analyze_result_defense_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_defense_percentage);
		activity.setTextHeight(tv_analyze_result_defense_percentage, screenWidth * 0.048f);
		tv_analyze_result_defense_percentage.setText(
				"" + defensePercentage + "%");
		TextView tv_analyze_result_offense_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_offense_percentage_label);
		activity.setTextHeight(tv_analyze_result_offense_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_defense_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_defense_percentage_label);
		activity.setTextHeight(tv_analyze_result_defense_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_offense_defense_colon = (TextView) view
				.findViewById(R.id.tv_analyze_result_offense_defense_colon);
		activity.setTextHeight(tv_analyze_result_offense_defense_colon, screenWidth * 0.048f);

		/*
		 * Set Range Melee Percentage Bar
		 */
		int rangePercentage = (int) analysisResult.rangePercentage;
		// Both shares are truncated separately, so the labels can sum to less than 100. For 62.5
		// and 37.5 they read 62% and 37%.
		int meleePercentage = (int) analysisResult.meleePercentage;
		LinearLayout ll_analyze_result_range_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_range_bar);
		LinearLayout.LayoutParams lp_analyze_result_range_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_range_bar.getLayoutParams();
		// As with offense and defense, each bar's weight is one minus its own share, e.g. 62 range
		// gives the range bar 0.38 and the melee bar 0.63.
		lp_analyze_result_range_bar.weight = 1 - rangePercentage / 100.0f;
		ll_analyze_result_range_bar.setLayoutParams(lp_analyze_result_range_bar);
		LinearLayout ll_analyze_result_melee_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_melee_bar);
		LinearLayout.LayoutParams lp_analyze_result_melee_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_melee_bar.getLayoutParams();
		lp_analyze_result_melee_bar.weight = 1 - meleePercentage / 100.0f;
		ll_analyze_result_melee_bar.setLayoutParams(lp_analyze_result_melee_bar);
		TextView tv_analyze_result_range_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_range_percentage);
		activity.setTextHeight(tv_analyze_result_range_percentage, screenWidth * 0.048f);
		tv_analyze_result_range_percentage.setText(
				"" + rangePercentage + "%");
		TextView tv_analyze_result_melee_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_melee_percentage);
		activity.setTextHeight(tv_analyze_result_melee_percentage, screenWidth * 0.048f);
		tv_analyze_result_melee_percentage.setText(
				"" + meleePercentage + "%");
		TextView tv_analyze_result_range_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_range_percentage_label);
		activity.setTextHeight(tv_analyze_result_range_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_melee_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_melee_percentage_label);
		activity.setTextHeight(tv_analyze_result_melee_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_range_melee_colon = (TextView) view
				.findViewById(R.id.tv_analyze_result_range_melee_colon);
		activity.setTextHeight(tv_analyze_result_range_melee_colon, screenWidth * 0.048f);

		/*
		 * Set Air Ground Attack Percentage Bar
		 */
		int airAttackPercentage = (int) analysisResult.airAttackPercentage;
		// Same layout as range and melee: both values are truncated on their own, and each bar
		// gets one minus its share.
		int groundAttackPercentage = (int) analysisResult.groundAttackPercentage;
		LinearLayout ll_analyze_result_airattack_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_airattack_bar);
		LinearLayout.LayoutParams lp_analyze_result_airattack_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_airattack_bar.getLayoutParams();
		lp_analyze_result_airattack_bar.weight = 
				1 - airAttackPercentage / 100.0f;
		ll_analyze_result_airattack_bar.setLayoutParams(lp_analyze_result_airattack_bar);
		LinearLayout ll_analyze_result_groundattack_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_groundattack_bar);
		LinearLayout.LayoutParams lp_analyze_result_groundattack_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_groundattack_bar.getLayoutParams();
		lp_analyze_result_groundattack_bar.weight = 
				1 - groundAttackPercentage / 100.0f;
		ll_analyze_result_groundattack_bar.setLayoutParams(lp_analyze_result_groundattack_bar);
		TextView tv_analyze_result_airattack_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_airattack_percentage);
		activity.setTextHeight(tv_analyze_result_airattack_percentage, screenWidth * 0.048f);
		tv_analyze_result_airattack_percentage.setText(
				"" + airAttackPercentage + "%");
		TextView tv_analyze_result_groundattack_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_groundattack_percentage);
		activity.setTextHeight(tv_analyze_result_groundattack_percentage, screenWidth * 0.048f);
		tv_analyze_result_groundattack_percentage.setText(
				"" + groundAttackPercentage + "%");
		TextView tv_analyze_result_airattack_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_airattack_percentage_label);
		activity.setTextHeight(tv_analyze_result_airattack_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_groundattack_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_groundattack_percentage_label);
		activity.setTextHeight(tv_analyze_result_groundattack_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_airattack_groundattack_colon = (TextView) view
				.findViewById(R.id.tv_analyze_result_airattack_groundattack_colon);
		activity.setTextHeight(tv_analyze_result_airattack_groundattack_colon, screenWidth * 0.048f);
		
		/*
		 * Set Air Ground Defense Percentage Bar
		 */
		int airDefensePercentage = (int) analysisResult.airDefensePercentage;
		// Same pattern again for air and ground defense, including the separate truncation of both
		// shares.
		int groundDefensePercentage = (int) analysisResult.groundDefensePercentage;
		LinearLayout ll_analyze_result_airdefense_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_airdefense_bar);
		LinearLayout.LayoutParams lp_analyze_result_airdefense_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_airdefense_bar.getLayoutParams();
		lp_analyze_result_airdefense_bar.weight = 
				1 - airDefensePercentage / 100.0f;
		ll_analyze_result_airdefense_bar.setLayoutParams(lp_analyze_result_airdefense_bar);
		LinearLayout ll_analyze_result_grounddefense_bar = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_grounddefense_bar);
		LinearLayout.LayoutParams lp_analyze_result_grounddefense_bar = 
				(LinearLayout.LayoutParams) ll_analyze_result_grounddefense_bar.getLayoutParams();
		lp_analyze_result_grounddefense_bar.weight = 
				1 - groundDefensePercentage / 100.0f;
		ll_analyze_result_grounddefense_bar.setLayoutParams(lp_analyze_result_grounddefense_bar);
		TextView tv_analyze_result_airdefense_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_airdefense_percentage);
		activity.setTextHeight(tv_analyze_result_airdefense_percentage, screenWidth * 0.048f);
		tv_analyze_result_airdefense_percentage.setText(
				"" + airDefensePercentage + "%");
		TextView tv_analyze_result_grounddefense_percentage = (TextView) view
				.findViewById(R.id.tv_analyze_result_grounddefense_percentage);
		activity.setTextHeight(tv_analyze_result_grounddefense_percentage, screenWidth * 0.048f);
		tv_analyze_result_grounddefense_percentage.setText(
				"" + groundDefensePercentage + "%");
		TextView tv_analyze_result_airdefense_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_airdefense_percentage_label);
		activity.setTextHeight(tv_analyze_result_airdefense_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_grounddefense_percentage_label = (TextView) view
				.findViewById(R.id.tv_analyze_result_grounddefense_percentage_label);
		activity.setTextHeight(tv_analyze_result_grounddefense_percentage_label, screenWidth * 0.033f);
		TextView tv_analyze_result_airdefense_grounddefense_colon = (TextView) view
				.findViewById(R.id.tv_analyze_result_airdefense_grounddefense_colon);
		activity.setTextHeight(tv_analyze_result_airdefense_grounddefense_colon, screenWidth * 0.048f);
		
		/*
		 * Calculate and set the size for the Main Combo area
		 */
		ArrayList<Card> mainComboCardList = analysisResult.mainComboCardList;
		// When the combo list is empty, the whole combo section is set to GONE, and exportReport
		// then skips it because it checks visibility.
		if (mainComboCardList.size() != 0) {// There's main combo, then show the Main Combo panel
			int mainComboLayoutWidth = (int) (screenWidth * 0.9222);
			// Same truncating math as the elixir strip, with a 996:250 ratio. A width of 995 gives
			// 995 × 250 / 996 = 249.
			int mainComboLayoutHeight = mainComboLayoutWidth * 250 / 996;// Width to height ratio 996 : 250
			LinearLayout ll_analyze_result_main_combo_content_background = (LinearLayout) view
					.findViewById(R.id.ll_analyze_result_main_combo_content_background);
			LinearLayout.LayoutParams lp_analyze_result_main_combo_content_background = 
					(LinearLayout.LayoutParams) ll_analyze_result_main_combo_content_background.getLayoutParams();
			lp_analyze_result_main_combo_content_background.width = mainComboLayoutWidth;
			lp_analyze_result_main_combo_content_background.height = mainComboLayoutHeight;
			ll_analyze_result_main_combo_content_background.setLayoutParams(lp_analyze_result_main_combo_content_background);
			
			LinearLayout ll_analyze_result_main_combo_content = (LinearLayout) view
					.findViewById(R.id.ll_analyze_result_main_combo_content);
			// n cards add 2n−1 views: each card is followed by a plus sign except the last. Three
			// cards give card, plus, card, plus, card.
			for (int i = 0; i < mainComboCardList.size(); i++) {
				Card card = mainComboCardList.get(i);
				ImageView iv = new ImageView(activity);
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				iv.setImageResource(ResourceRetriever.getColorCardResourceWithName(card.name));
				// The params passed to addView replace those set on the view above, so these are
				// the ones the layout uses: natural width and full row height.
				ll_analyze_result_main_combo_content.addView(
						iv, 
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				if (i != mainComboCardList.size() - 1) {// A plus sign between two cards
					ImageView iv_plus = new ImageView(activity);
					iv_plus.setAdjustViewBounds(true);
					iv_plus.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv_plus.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
					iv_plus.setImageResource(R.drawable.analyze_result_main_combo_plus);
					ll_analyze_result_main_combo_content.addView(
							iv_plus, 
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
		}
		else {// There's no Main Combo, it will not be displayed
			LinearLayout ll_analyze_result_main_combo_layout = (LinearLayout) view
					.findViewById(R.id.ll_analyze_result_main_combo_layout);
			// GONE removes the section from layout, so the sections below move up and no empty gap
			// is left.
			ll_analyze_result_main_combo_layout.setVisibility(View.GONE);
		}

		/*
		 * Set the size for the Deck Weaknesses area
		 */
		int deckWeaknessesLayoutWidth = (int) (screenWidth * 0.9222);
		// Unlike the main combo, this area is always sized and shown, even when the weakness list
		// is empty.
		int deckWeaknessesLayoutHeight = deckWeaknessesLayoutWidth * 250 / 996;// Width to height ratio 996 : 250
		LinearLayout ll_analyze_result_beware_cards_content_background = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_beware_cards_content_background);
		LinearLayout.LayoutParams lp_analyze_result_beware_cards_content_background = 
				(LinearLayout.LayoutParams) ll_analyze_result_beware_cards_content_background.getLayoutParams();
		lp_analyze_result_beware_cards_content_background.width = deckWeaknessesLayoutWidth;
		lp_analyze_result_beware_cards_content_background.height = deckWeaknessesLayoutHeight;
		ll_analyze_result_beware_cards_content_background.setLayoutParams(lp_analyze_result_beware_cards_content_background);
		
		LinearLayout ll_analyze_result_beware_cards_content = (LinearLayout) view
				.findViewById(R.id.ll_analyze_result_beware_cards_content);
		ArrayList<Card> weakAgainstCardList = analysisResult.weakAgainstCardList;
		for (int i = 0; i < weakAgainstCardList.size(); i++) {
			Card card = weakAgainstCardList.get(i);
			ImageView iv = new ImageView(activity);
			// The 3-pixel side padding keeps adjacent cards apart, since this row has no
			// separators between cards.
			iv.setPadding(3, 0, 3, 0);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setImageResource(ResourceRetriever.getColorCardResourceWithName(card.name));
			ll_analyze_result_beware_cards_content.addView(
					iv, 
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		/*
		 * Trigger the animation for the categoryPieChartView
		 */
		ViewTreeObserver vto = view.getViewTreeObserver();
		// The listener is not removed after its first call. The flag checked inside keeps the
		// animations to one run, while later layout passes still call in.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			 	// Just in case this method is called more than once
			    if (isPieChartAnimationShown == false) {
			    	// The sweep is reset to 0 before the animator starts, so the first frame shows
			    	// an empty pie rather than the full chart.
			    	categoryPieChartView.setProgressAngle(0f);// Start from 0f
			    	
		        	// Values from 0 to 360 are fed to setProgressAngle over 800 ms at a constant
		        	// rate, e.g. 180 at 400 ms.
		        	ValueAnimator pieAnimator = ValueAnimator.ofFloat(0f, 360f);// Create the animator
		        	
		        	pieAnimator.setDuration(800);
		        	pieAnimator.setInterpolator(new LinearInterpolator());
		        	pieAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		                @Override
		                public void onAnimationUpdate(ValueAnimator animation) {
		                    // The null check lets frames that arrive after onDestroyView do
		                    // nothing rather than throw.
		                    if (categoryPieChartView != null) {
		                        float angle = (Float) animation.getAnimatedValue();
		                        categoryPieChartView.setProgressAngle(angle);
		                    }
		                }
		            });
		        	pieAnimator.start();// Animate!
		        	
		            // The flag is set right after the start, so a layout pass triggered by the
		            // animation itself does not start a second sweep.
		            isPieChartAnimationShown = true;
		            // The dialog pop runs alongside the pie sweep, at the moment the first layout
		            // has finished.
		            animateShowFragment();
			    }
			}
		});

		return view;// Return the AR basic layout
	}
	
	/**
	 * Called with the name chosen in the export popup. The popup is closed first, then isExporting
	 * is set before the ExportingFragment is added, so the export work sees the right mode.
	 */
	public void triggerExport(final String exportName) {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			ExportPopupFragment fragment = 
					(ExportPopupFragment) fm.findFragmentByTag("ExportPopupFragment");
			// The popup's own dismiss method closes it, so that the popup's own back stack entry
			// is removed.
			fragment.dismissExportPopupFragment();
		}
		
		isExporting = true;
		
		Bundle args = new Bundle();
		args.putString("Type", "Export");
		args.putString("From", "DeckAnalyzer");
		args.putString("ExportName", exportName);
		
		// Pass the arguments to the ExportingFragment
		ExportingFragment exportingFragment = new ExportingFragment();
		exportingFragment.setArguments(args);
		
		// No back stack entry, so Back cannot remove the overlay while the file is being written.
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(
					R.id.fl_fragment_result_exporting,
					exportingFragment,
					"ExportingFragment");
			ft.commit();
		}
	}
	
	
	
	
	/**********************
	 *  Export Task 1/3   *
	 **********************/
	/* This will create a bitmap of the current layout display
	 */
	public void exportReport(final String exportName) {
		// Each section is drawn at full size into its own bitmap, scaled down when memory is
		// short, and stacked top to bottom into one result bitmap, with a title image above and a
		// footer image below. Any Throwable, including OutOfMemoryError, goes to the catch block,
		// which shows a toast, dismisses the overlay and restores the save button.
		try {
			/*
			 * Draw every visible section into one bitmap
			 * and output it to sdcard
			 */
			final ImageView iv_save_deck_button = 
					(ImageView) getView().findViewById(R.id.iv_analyze_result_save_deck_button);
			
			// The order of these lookups matches the drawing order below and the terms of
			// totalHeight, and that order sets the vertical order in the image.
			final LinearLayout ll_top_spacing = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_top_spacing);
			final LinearLayout ll_analyzed_deck = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_analyzed_deck_layout);
			final LinearLayout ll_card_categorization = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_card_categorization_layout);
			final LinearLayout ll_offense_chart = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_offense_chart_layout);
			final LinearLayout ll_defense_chart = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_defense_chart_layout);
			final LinearLayout ll_performance_statistics = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_performance_statistics_layout);
			final LinearLayout ll_main_combo = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_main_combo_layout);
			final LinearLayout ll_deck_weaknesses = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_deck_weaknesses_layout);
			final LinearLayout ll_bottom_spacing = 
					(LinearLayout) getView().findViewById(R.id.ll_analyze_result_bottom_spacing);
			/*
			 * Expected width
			 * And obtain the total expected height
			 */
			iv_save_deck_button.setVisibility(View.GONE);
			
			// The deck section's width is taken as the image width; each section is drawn at x =
			// 0.
			int totalWidth = ll_analyzed_deck.getWidth();
			// The title and footer heights are estimated from the width (0.087 and 0.1704 of it).
			// The real offsets come later from accumulatedHeight, using the actual scaled image
			// heights.
			int totalHeight = 
					(int) (totalWidth * 0.087) // export title
					+ ll_top_spacing.getHeight()
					+ ll_analyzed_deck.getHeight()
					+ ll_card_categorization.getHeight()
					+ ll_offense_chart.getHeight()
					+ ll_defense_chart.getHeight()
					+ ll_performance_statistics.getHeight()
					+ ll_main_combo.getHeight()
					+ ll_deck_weaknesses.getHeight()
					+ ll_bottom_spacing.getHeight()
					+ (int) (totalWidth * 0.1704);// export footer
			
			
			/*
			 * The memory thingy
			 */
			long preMaxMemory = Runtime.getRuntime().maxMemory();
	 		long preTotalMemory = Runtime.getRuntime().totalMemory();
			long preAvailableMemory = preMaxMemory - preTotalMemory;
			// RGB_565 uses 2 bytes per pixel, and the extra 3/2 keeps half again as headroom. For
			// 1000 × 5000 pixels the bitmap is 10,000,000 bytes and 15,000,000 are required.
			long requiredMemory = 
					totalWidth * totalHeight * 2 * 3 / 2;
			// Garbage collection will be executed once
			if (preAvailableMemory < 6 * requiredMemory / 5) {
				// A collection is forced only when free heap is under 1.2 times the requirement,
				// e.g. under 18,000,000 bytes in the example above.
				garbageCollection();
			}
			/**************************************
			 * Memory check for bitmap creation
			 **************************************/
			float scale = 1f;// No compression
			// Free heap is measured again after any collection, so the scale below reflects what
			// the collection released.
			boolean isExportAvailable = true;// Assume that the memory is available
			long maxMemory = Runtime.getRuntime().maxMemory();
			long totalMemory = Runtime.getRuntime().totalMemory();
			long availableMemory = maxMemory - totalMemory;
			// If the memory were to be insufficient (memory must be 1.5x the size of the called resource)
			if (availableMemory < requiredMemory) {
				// One third of the requirement, the headroom part, is held back. With 12,000,000
				// free and 15,000,000 required, the extra is 12M − 5M = 7M. With 4M free it is
				// −1M, and the export is refused.
				long memoryExtra = availableMemory - requiredMemory / 3;// Keep a bit memory available just in case
				if (memoryExtra <= 0) {// Insufficient memory
					isExportAvailable = false;
				}
				else {// The ratio is the square root of the scale of area
					// The extra is compared with the bare bitmap size, 2/3 of the requirement, and
					// the square root turns an area ratio into a side ratio. Here 7M / 10M = 0.7,
					// so the scale is √0.7 ≈ 0.837 on each side.
					float ratio = (float) memoryExtra / ((float) requiredMemory * 2 / 3);
					scale = (float) Math.sqrt(ratio);
				}
			}
			// Below a scale of 0.25, i.e. when less than 1/16 of the bitmap size is spare, the
			// export is treated as failed instead of producing a tiny image.
			if (isExportAvailable && scale >= 0.25f) {// 0.25 of the scale is the minimum size limit
				// RGB_565 has no alpha channel, which is why transparent areas below are painted
				// with a background or with white.
				Bitmap resultBitmap = Bitmap.createBitmap(
						(int) (totalWidth * scale), 
						(int) (totalHeight * scale), 
						Bitmap.Config.RGB_565);// Create a blank bitmap with total width and height
				Canvas resultCanvas = new Canvas(resultBitmap);// Canvas the bitmap
				Paint paint = new Paint();// Create a paint
				// accumulatedHeight is the y offset of the next piece. Each drawn piece adds its
				// own scaled height, so hidden sections leave no gap.
				int accumulatedHeight = 0;// Initially never add height
				
				// Start drawing bitmaps
				Bitmap exportTitleBitmap = 
	        			BitmapFactory.decodeResource(
	        					activity.getResources(), R.drawable.analyze_result_export_title);
	        		// The title is scaled to the section width and keeps its aspect ratio. At
	        		// scale 1 and a width of 995, a 1000 × 87 image becomes 995 × 86.
	        		exportTitleBitmap = Bitmap.createScaledBitmap(
	        				exportTitleBitmap, 
	        				(int) (ll_top_spacing.getWidth() * scale), 
	        				(int) (ll_top_spacing.getWidth() * scale * exportTitleBitmap.getHeight() / exportTitleBitmap.getWidth()), 
	        				true
	        			);
				resultCanvas.drawBitmap(
						exportTitleBitmap, 0f, accumulatedHeight, paint);
				accumulatedHeight = accumulatedHeight + exportTitleBitmap.getHeight();
				// This check-draw-scale-stack-recycle pattern repeats for each section below. A
				// section that is not VISIBLE is skipped, which is how a hidden main combo drops
				// out.
				if (ll_top_spacing.getVisibility() == View.VISIBLE) {
					Bitmap topSpacingBitmap = Bitmap.createBitmap(
							ll_top_spacing.getWidth(), ll_top_spacing.getHeight(), Bitmap.Config.RGB_565);
					Canvas topSpacingCanvas = new Canvas(topSpacingBitmap);
					// The background is painted first, and white is used when there is none, so
					// the section's transparent parts do not come out black in the RGB_565 image.
					Drawable topSpacingDrawable = ll_top_spacing.getBackground();// Obtain the top spacing background
					if (topSpacingDrawable != null) {
						topSpacingDrawable.draw(topSpacingCanvas);
					}
					else {
						topSpacingCanvas.drawColor(0xFFFFFFFF);
					}
					// view.draw renders the section and all its children as they are laid out now,
					// so the save button hidden above is not in the picture.
					ll_top_spacing.draw(topSpacingCanvas);// Canvas the bitmap
					// Scaling is done per section after drawing at full size, so each section
					// briefly needs its full-size bitmap as well as the scaled copy.
					if (scale != 1f) {
						topSpacingBitmap = Bitmap.createScaledBitmap(topSpacingBitmap, 
								(int) (ll_top_spacing.getWidth() * scale), 
								(int) (ll_top_spacing.getHeight() * scale), 
								true
						);
					}
					// Each piece is drawn at x = 0, stacked directly under the previous one.
					resultCanvas.drawBitmap(topSpacingBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + topSpacingBitmap.getHeight();
					// Recycling right after drawing frees this section's pixels before the next
					// section is allocated, keeping the peak memory low.
					topSpacingBitmap.recycle();
				}
				if (ll_analyzed_deck.getVisibility() == View.VISIBLE) {
					Bitmap analyzedDeckBitmap = Bitmap.createBitmap(
							ll_analyzed_deck.getWidth(), ll_analyzed_deck.getHeight(), Bitmap.Config.RGB_565);
					Canvas analyzedDeckCanvas = new Canvas(analyzedDeckBitmap);
					Drawable analyzedDeckDrawable = ll_analyzed_deck.getBackground();// Obtain the analyzed deck background
					if (analyzedDeckDrawable != null) {
						analyzedDeckDrawable.draw(analyzedDeckCanvas);
					}
					else {
						analyzedDeckCanvas.drawColor(0xFFFFFFFF);
					}
					ll_analyzed_deck.draw(analyzedDeckCanvas);// Canvas the bitmap
					if (scale != 1f) {
						analyzedDeckBitmap = Bitmap.createScaledBitmap(analyzedDeckBitmap, 
								(int) (ll_analyzed_deck.getWidth() * scale), 
								(int) (ll_analyzed_deck.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(analyzedDeckBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + analyzedDeckBitmap.getHeight();
					analyzedDeckBitmap.recycle();
				}
				if (ll_card_categorization.getVisibility() == View.VISIBLE) {
					Bitmap cardCategorizationBitmap = Bitmap.createBitmap(
							ll_card_categorization.getWidth(), ll_card_categorization.getHeight(), Bitmap.Config.RGB_565);
					Canvas cardCategorizationCanvas = new Canvas(cardCategorizationBitmap);
					Drawable cardCategorizationDrawable = ll_card_categorization.getBackground();// Obtain the card categorization background
					if (cardCategorizationDrawable != null) {
						cardCategorizationDrawable.draw(cardCategorizationCanvas);
					}
					else {
						cardCategorizationCanvas.drawColor(0xFFFFFFFF);
					}
					ll_card_categorization.draw(cardCategorizationCanvas);// Canvas the bitmap
					if (scale != 1f) {
						cardCategorizationBitmap = Bitmap.createScaledBitmap(cardCategorizationBitmap, 
								(int) (ll_card_categorization.getWidth() * scale), 
								(int) (ll_card_categorization.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(cardCategorizationBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + cardCategorizationBitmap.getHeight();
					cardCategorizationBitmap.recycle();
				}
				if (ll_offense_chart.getVisibility() == View.VISIBLE) {
					Bitmap offenseChartBitmap = Bitmap.createBitmap(
							ll_offense_chart.getWidth(), ll_offense_chart.getHeight(), Bitmap.Config.RGB_565);
					Canvas offenseChartCanvas = new Canvas(offenseChartBitmap);
					Drawable offenseChartDrawable = ll_offense_chart.getBackground();// Obtain the offense chart background
					if (offenseChartDrawable != null) {
						offenseChartDrawable.draw(offenseChartCanvas);
					}
					else {
						offenseChartCanvas.drawColor(0xFFFFFFFF);
					}
					ll_offense_chart.draw(offenseChartCanvas);// Canvas the bitmap
					if (scale != 1f) {
						offenseChartBitmap = Bitmap.createScaledBitmap(offenseChartBitmap, 
								(int) (ll_offense_chart.getWidth() * scale), 
								(int) (ll_offense_chart.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(offenseChartBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + offenseChartBitmap.getHeight();
					offenseChartBitmap.recycle();
				}
				if (ll_defense_chart.getVisibility() == View.VISIBLE) {
					Bitmap defenseChartBitmap = Bitmap.createBitmap(
							ll_defense_chart.getWidth(), ll_defense_chart.getHeight(), Bitmap.Config.RGB_565);
					Canvas defenseChartCanvas = new Canvas(defenseChartBitmap);
					Drawable defenseChartDrawable = ll_defense_chart.getBackground();// Obtain the defense chart background
					if (defenseChartDrawable != null) {
						defenseChartDrawable.draw(defenseChartCanvas);
					}
					else {
						defenseChartCanvas.drawColor(0xFFFFFFFF);
					}
					ll_defense_chart.draw(defenseChartCanvas);// Canvas the bitmap
					if (scale != 1f) {
						defenseChartBitmap = Bitmap.createScaledBitmap(defenseChartBitmap, 
								(int) (ll_defense_chart.getWidth() * scale), 
								(int) (ll_defense_chart.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(defenseChartBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + defenseChartBitmap.getHeight();
					defenseChartBitmap.recycle();
				}
				if (ll_performance_statistics.getVisibility() == View.VISIBLE) {
					Bitmap performanceStatisticsBitmap = Bitmap.createBitmap(
							ll_performance_statistics.getWidth(), ll_performance_statistics.getHeight(), Bitmap.Config.RGB_565);
					Canvas performanceStatisticsCanvas = new Canvas(performanceStatisticsBitmap);
					Drawable performanceStatisticsDrawable = ll_performance_statistics.getBackground();// Obtain the performance statistics background
					if (performanceStatisticsDrawable != null) {
						performanceStatisticsDrawable.draw(performanceStatisticsCanvas);
					}
					else {
						performanceStatisticsCanvas.drawColor(0xFFFFFFFF);
					}
					ll_performance_statistics.draw(performanceStatisticsCanvas);// Canvas the bitmap
					if (scale != 1f) {
						performanceStatisticsBitmap = Bitmap.createScaledBitmap(performanceStatisticsBitmap, 
								(int) (ll_performance_statistics.getWidth() * scale), 
								(int) (ll_performance_statistics.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(performanceStatisticsBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + performanceStatisticsBitmap.getHeight();
					performanceStatisticsBitmap.recycle();
				}
				if (ll_main_combo.getVisibility() == View.VISIBLE) {
					Bitmap mainComboBitmap = Bitmap.createBitmap(
							ll_main_combo.getWidth(), ll_main_combo.getHeight(), Bitmap.Config.RGB_565);
					Canvas mainComboCanvas = new Canvas(mainComboBitmap);
					Drawable mainComboDrawable = ll_main_combo.getBackground();// Obtain the main combo background
					if (mainComboDrawable != null) {
						mainComboDrawable.draw(mainComboCanvas);
					}
					else {
						mainComboCanvas.drawColor(0xFFFFFFFF);
					}
					ll_main_combo.draw(mainComboCanvas);// Canvas the bitmap
					if (scale != 1f) {
						mainComboBitmap = Bitmap.createScaledBitmap(mainComboBitmap, 
								(int) (ll_main_combo.getWidth() * scale), 
								(int) (ll_main_combo.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(mainComboBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + mainComboBitmap.getHeight();
					mainComboBitmap.recycle();
				}
				if (ll_deck_weaknesses.getVisibility() == View.VISIBLE) {
					Bitmap deckWeaknessesBitmap = Bitmap.createBitmap(
							ll_deck_weaknesses.getWidth(), ll_deck_weaknesses.getHeight(), Bitmap.Config.RGB_565);
					Canvas deckWeaknessesCanvas = new Canvas(deckWeaknessesBitmap);
					Drawable deckWeaknessesDrawable = ll_deck_weaknesses.getBackground();// Obtain the deck weaknesses background
					if (deckWeaknessesDrawable != null) {
						deckWeaknessesDrawable.draw(deckWeaknessesCanvas);
					}
					else {
						deckWeaknessesCanvas.drawColor(0xFFFFFFFF);
					}
					ll_deck_weaknesses.draw(deckWeaknessesCanvas);// Canvas the bitmap
					if (scale != 1f) {
						deckWeaknessesBitmap = Bitmap.createScaledBitmap(deckWeaknessesBitmap, 
								(int) (ll_deck_weaknesses.getWidth() * scale), 
								(int) (ll_deck_weaknesses.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(deckWeaknessesBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + deckWeaknessesBitmap.getHeight();
					deckWeaknessesBitmap.recycle();
				}
				if (ll_bottom_spacing.getVisibility() == View.VISIBLE) {
					Bitmap bottomSpacingBitmap = Bitmap.createBitmap(
							ll_bottom_spacing.getWidth(), ll_bottom_spacing.getHeight(), Bitmap.Config.RGB_565);
					Canvas bottomSpacingCanvas = new Canvas(bottomSpacingBitmap);
					Drawable bottomSpacingDrawable = ll_bottom_spacing.getBackground();// Obtain the bottom spacing background
					if (bottomSpacingDrawable != null) {
						bottomSpacingDrawable.draw(bottomSpacingCanvas);
					}
					else {
						bottomSpacingCanvas.drawColor(0xFFFFFFFF);
					}
					ll_bottom_spacing.draw(bottomSpacingCanvas);// Canvas the bitmap
					if (scale != 1f) {
						bottomSpacingBitmap = Bitmap.createScaledBitmap(bottomSpacingBitmap, 
								(int) (ll_bottom_spacing.getWidth() * scale), 
								(int) (ll_bottom_spacing.getHeight() * scale), 
								true
						);
					}
					resultCanvas.drawBitmap(bottomSpacingBitmap, 0, accumulatedHeight, paint);
					accumulatedHeight = accumulatedHeight + bottomSpacingBitmap.getHeight();
					bottomSpacingBitmap.recycle();
				}
				// The footer is scaled the same way as the title, to the section width with its
				// aspect ratio kept, and goes under the last drawn section.
				Bitmap exportFooterBitmap = 
		        		BitmapFactory.decodeResource(
		        				activity.getResources(), R.drawable.export_bar_deck_analyzer);
		        	exportFooterBitmap = Bitmap.createScaledBitmap(
		        			exportFooterBitmap, 
		        			(int) (ll_top_spacing.getWidth() * scale), 
		        			(int) (ll_top_spacing.getWidth() * scale * exportFooterBitmap.getHeight() / exportFooterBitmap.getWidth()), 
		        			true
		        		);
				resultCanvas.drawBitmap(
						exportFooterBitmap, 0f, accumulatedHeight, paint);
				accumulatedHeight = accumulatedHeight + exportFooterBitmap.getHeight();
				/*
				 * Export Task 2/3
				 * Start the async task for writing the Bitmap into a file
				 */
				ExportBitmapTask exportBitmapTask = new ExportBitmapTask(exportName);
		        // The finished bitmap is handed to the background task, and the file write happens
		        // off the main thread. The flags stay set until the task's onPostExecute.
		        exportBitmapTask.execute(resultBitmap);// Start the task in background
		        // The button comes back as soon as the drawing is done; the bitmap already holds
		        // the screen without it.
		        iv_save_deck_button.setVisibility(View.VISIBLE);
			} else {// Memory insufficient, export failed
				// The flag decides which message is shown. If neither flag is set, no toast
				// appears, but the overlay is still dismissed.
				if (isExporting) {
					Toast.makeText(activity, 
							"Export failed. Phone's memory insufficient.", Toast.LENGTH_LONG).show();
				}
				else if (isSharing) {
					Toast.makeText(activity, 
							"Failed to share content. Phone's memory insufficient.", Toast.LENGTH_LONG).show();
				}
				// This also clears both flags, so the export and share buttons work again.
				dismissExportingFragment();// Dismiss the ExportingFragment
				iv_save_deck_button.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {// Memory insufficient, export failed
			// Same messages as the refused case above, so a failed allocation and a refused one
			// look alike to the user.
			if (isExporting) {
				Toast.makeText(activity, 
						"Export failed. Phone's memory insufficient.", Toast.LENGTH_LONG).show();
			}
			else if (isSharing) {
				Toast.makeText(activity, 
						"Failed to share content. Phone's memory insufficient.", Toast.LENGTH_LONG).show();
			}
			dismissExportingFragment();// Dismiss the ExportingFragment
			// The button is looked up again because the one found in the try block is out of scope
			// here.
			final ImageView iv_save_deck_button = 
					(ImageView) getView().findViewById(R.id.iv_analyze_result_save_deck_button);
			if (iv_save_deck_button != null) {
				iv_save_deck_button.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**********************
	 * Export Task 3/3
	 **********************/
	public class ExportBitmapTask extends AsyncTask<Bitmap, Void, String> {
		/**
		 * The name without extension; ".png" is added both where the file is written and where the
		 * share intent points to it.
		 */
		public String fileName = null;
		/**
		 * The activity the export began in. The screen may be closed while the file is written,
		 * and onDestroyView then clears the fragment's own activity.
		 */
		final MainActivity activity = AnalyzeResultFragment.this.activity;
		/**
		 * The name comes from the export popup or is the fixed share name.
		 */
		public ExportBitmapTask(String fileName) {
			this.fileName = fileName;
		}
		
		@Override
		protected void onPreExecute() {

        }
		
		/**
		 * The target directory depends on which flag is set when this runs. The flags stay set
		 * until onPostExecute calls dismissExportingFragment. Any exception while writing, or a
		 * write that compress reports as failed, returns "Fail".
		 */
		@Override
		protected String doInBackground(Bitmap... resultBitmap) {
			try {
				// getExternalStorageDirectory gives the shared external storage root; both target
				// folders are built under it.
				File sdcard = Environment.getExternalStorageDirectory();
				File directory = null;
				// An export goes to a fixed folder under DCIM, the same path the success toast
				// names. A share goes to getShareDirectory, which the intent later reads from.
				if (isExporting) {
					directory = 
							new File (sdcard.getAbsolutePath(), "/DCIM/Clash Royale Helper/Deck Analysis Report");
				} else if (isSharing) {
					directory = getShareDirectory();
				}
				directory.mkdirs();

				// Exports with the same name land on the same file.
				File dest = new File(directory, fileName + ".png");
				// FileOutputStream truncates an existing file, so a repeated name replaces the
				// earlier image.
				FileOutputStream out = new FileOutputStream(dest);// Output Stream to Directory
				try {
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					// compress tells of a failed write, such as on a full storage, by returning false.
					if (!resultBitmap[0].compress(Bitmap.CompressFormat.PNG, 100, out)) {// Compress and output the bitmap
						return "Fail";
					}
					out.flush();
				} finally {
					// Closed in finally, so the stream is released whether compress returns, fails
					// or throws.
					out.close();
				}
				return "Success";
			} catch (Exception e) {
				// Any exception, such as the folder not being creatable or storage being
				// unavailable, falls through to "Fail", and onPostExecute reports it.
				e.printStackTrace();
			}
			return "Fail";
		}
		
		/**
		 * On success, an export increments the stored export count and names the saved path in a
		 * toast. A share starts an ACTION_SEND chooser for the PNG. On "Fail" a toast tells that
		 * the export or share failed. The ExportingFragment is removed and both flags are cleared
		 * in every case.
		 */
		@Override
		protected void onPostExecute(String result) {
			// Only the exact string "Success" counts as success; any other result goes to the
			// failure messages.
			if (result.equals("Success")) {// If could create the file (IOException could happen)
				if (isExporting == true) {
					// The count lives in the default shared preferences under a key defined by
					// MainActivity, starting at 0 when absent.
					SharedPreferences pref = 
							PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor pref_editor = pref.edit();
					int exportCount = 
							pref.getInt(MainActivity.DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF, 0);
					pref_editor.putInt(MainActivity.DECK_ANALYZER_RESULT_EXPORT_COUNT_PREF, 
							exportCount + 1);
					// commit writes synchronously on the main thread; the count is raised only for
					// exports, never for shares.
					pref_editor.commit();
					
					// The path in the message is written by hand and must be kept in step with the
					// directory in doInBackground.
					Toast.makeText(activity, 
							"Successfully exported to sdcard/DCIM/Clash Royale Helper/Deck Analysis Report/" + 
									fileName + 
							".png", 
							Toast.LENGTH_LONG).show();
				} else if (isSharing) {
					// EXTRA_STREAM carries the file and EXTRA_SUBJECT and EXTRA_TEXT carry the
					// caption; the image/png type lets apps that take images offer themselves.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Clash Royale Deck Analysis Report");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "Clash Royale Deck Analysis Report");
					emailIntent.setType("image/png");
					// The file that doInBackground wrote.
					emailIntent.putExtra(Intent.EXTRA_STREAM, 
							Uri.fromFile(new File(getShareDirectory(), fileName + ".png")));
					// The activity kept by this task is used, since the fragment's own field may
					// already be null if the screen closed while the file was written.
					activity.startActivity(emailIntent);
				}
			} else if (isExporting) {
				Toast.makeText(activity, "Export failed.", Toast.LENGTH_LONG).show();
			} else if (isSharing) {
				Toast.makeText(activity, "Failed to share content.", Toast.LENGTH_LONG).show();
			}
			// Called after either outcome: it removes the overlay if it is still there and clears
			// both flags.
			dismissExportingFragment();
		}
	}
	/**
	 * The folder that shared images, a report or a deck, are written to.
	 */
	public static File getShareDirectory() {
		// Static, so other screens can share into the same folder; the share path is rebuilt here
		// rather than stored.
		File sdcard = Environment.getExternalStorageDirectory();
		File directory = 
				new File (sdcard.getAbsolutePath(), "/ExampleDev/Clash Royale Helper");
		// mkdirs is called each time and does nothing when the folder exists, so callers never
		// need to create it themselves.
		directory.mkdirs();
		return directory;
	}
	/**
	 * This is the single place where both flags are cleared. The overlay is removed only if it is
	 * found by its tag, but the flags are reset either way.
	 */
	public void dismissExportingFragment() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			Fragment fragment = 
					fm.findFragmentByTag("ExportingFragment");
			if (fragment != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				// commit only schedules the removal, and the overlay goes on the next main-thread
				// pass.
				ft.commit();
			}
		}
		isExporting = false;
		isSharing = false;
	}
	/**
	 * The first collection queues unreachable objects with finalizers, runFinalization runs those
	 * finalizers, and the last collection reclaims what they released.
	 */
	public void garbageCollection() {
		Runtime.getRuntime().gc();// Force garbage collection
 		System.runFinalization();
 		System.gc();
	}
	
	
	/**
	 * Runs once, from the first layout pass. The dialog grows from 97% to full size in 300 ms, and
	 * the overshoot of tension 4 makes it pass 100% briefly before it settles.
	 */
	public void animateShowFragment() {
		View view = getView();
		// getView is null before onCreateView returns and after the view is destroyed; the pop is
		// then skipped.
		if (view != null) {
			FrameLayout fl_analyze_result_dialog = (FrameLayout) view
					.findViewById(R.id.fl_analyze_result_dialog);
			ObjectAnimator animator_scaleX = 
					ObjectAnimator.ofFloat(
							fl_analyze_result_dialog, View.SCALE_X, 0.97f, 1.0f);
			animator_scaleX.setDuration(300);
			animator_scaleX.setInterpolator(new OvershootInterpolator(4.0f));
			ObjectAnimator animator_scaleY = 
					ObjectAnimator.ofFloat(
							fl_analyze_result_dialog, View.SCALE_Y, 0.97f, 1.0f);
			animator_scaleY.setDuration(300);
			animator_scaleY.setInterpolator(new OvershootInterpolator(4.0f));
			
			AnimatorSet animatorSet = new AnimatorSet();
			// X and Y scale run together with the same duration and interpolator, so the dialog
			// keeps its proportions throughout.
			animatorSet.playTogether(animator_scaleX, animator_scaleY);
			animatorSet.start();
		}
	}

	/**
	 * Nothing happens unless a fragment tagged "AnalyzeResultFragment" is found, so the back stack
	 * and the result count change only once even on repeated taps.
	 */
	public void dismissAnalyzeResultFragment() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			Fragment fragment =
					fm.findFragmentByTag("AnalyzeResultFragment");
			if (fragment != null) {
				// The inclusive pop removes the "AnalyzeResultBackStack" entry and every entry
				// added after it, so an open save or export popup closes along with this screen.
				fm.popBackStack("AnalyzeResultBackStack", 
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

				// The activity is told through increaseResultCount each time this screen is closed
				// with the close button.
				activity.increaseResultCount();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Once the result screen is resumed, any ProcessingFragment still on screen is told to
		// dismiss itself.
		ProcessingFragment fragment =
				(ProcessingFragment) getFragmentManager().findFragmentByTag("ProcessingFragment");
		if (fragment != null) {
			fragment.dismissProcessingFragment();
		}
	}
	
	/**
	 * After this, callbacks that are still pending see activity and categoryPieChartView as null.
	 * The pie animator's update listener checks for this. An export still being written goes on
	 * with the activity that ExportBitmapTask kept, while its ExportingFragment goes with this
	 * screen.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The overlay lives in this screen's layout, so it is removed here; the file write itself
		// carries on in ExportBitmapTask.
		Fragment exportingFragment = getFragmentManager().findFragmentByTag("ExportingFragment");
		if (exportingFragment != null) {
			// commitAllowingStateLoss avoids the IllegalStateException that commit throws after
			// the activity has saved its state, which can happen during teardown.
			getFragmentManager().beginTransaction().remove(exportingFragment).commitAllowingStateLoss();
		}
		// Clearing these is what the null check in the pie animator's update listener relies on.
		activity = null;
		categoryPieChartView = null;
	}
}
