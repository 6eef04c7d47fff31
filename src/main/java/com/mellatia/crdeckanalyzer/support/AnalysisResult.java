/*
 * A plain holder of results with no logic of its own; Deck.getAnalysisResult fills it. Its two
 * lists start empty, and each number stays 0 until it is set.
 */
package com.mellatia.crdeckanalyzer.support;

import com.mellatia.crdeckanalyzer.cards.Card;

import java.util.ArrayList;

/**
 * What Deck.getAnalysisResult works out for one deck, as AnalyzeResultFragment shows it.
 */
public class AnalysisResult {
    /**
     * Null until an analysis sets it.
     */
    public Card[] analyzedCardList;
    public ArrayList<Card> mainComboCardList = new ArrayList<>();
    public ArrayList<Card> weakAgainstCardList = new ArrayList<>();

    public double averageElixirCost, averageLevel;
    public double category_Swarm_Percentage, category_Push_Percentage, category_AOE_Percentage;
    public double category_Tank_Percentage, category_Support_Percentage, category_Distract_Percentage;
    public double attack_Swarm, attack_Air, attack_Splash, attack_Single, attack_Spell, attack_BuildingOriented;
    public double defense_AirSwarm, defense_GroundSwarm, defense_AirPusher, defense_GroundPusher, defense_Tanker;
    public double offensePercentage;
    public double rangePercentage, meleePercentage;
    public double airAttackPercentage, groundAttackPercentage;
    public double airDefensePercentage, groundDefensePercentage;
    /**
     * A 0 to 100 score, as Deck works it out from averageLevel over 13.
     */
    public double overallStrength;
}
