package com.mellatia.crdeckanalyzer.cards;

import com.mellatia.crdeckanalyzer.support.PotentialCounterCard;

import java.util.ArrayList;

/**
 * Stats of one card at one level. Each card class (XBow, Zap) fills these fields in its
 * constructor; the analysis in Deck reads them.
 */
public class Card {
    /**
     * The names that have a card class of their own, in the order the card selection lists them.
     */
    public static final String[] CARD_NAMES = {"XBow", "Zap"};

    public int level;
    public String name;
    public String realName;
    public int arena;
    public String rarity;
    public String type;
    public int elixirCost;
    public String group;
    public int precedence;
    public int category_Swarm, category_Push, category_Tank, category_AOE, category_Distract, category_Support;
    public int attack_Swarm, attack_Air, attack_Splash, attack_Single, attack_Spell, attack_BuildingOriented;
    public int defense_AirSwarm, defense_GroundSwarm, defense_AirPusher, defense_GroundPusher, defense_Tanker;
    public int comparison_AirAttack, comparison_GroundAttack, comparison_SwarmAttack;
    public int comparison_AirDefense, comparison_GroundDefense, comparison_SwarmDefense;
    public boolean isRange, isMelee, isAirAttack, isGroundAttack, isAirDefense, isGroundDefense;
    public int defensePercentage, offensePercentage;
    public double counterConsiderPriority, dangerousScore, supportMultiplier;
    public boolean isConsumable;
    public String shortDescription;
    public ArrayList<PotentialCounterCard> potentialCounterCardList = new ArrayList<>();

    /**
     * The card of that name at that level. A name with no card class of its own gives a plain
     * Card that carries only the name and level.
     */
    public static Card getCard(String name, int level) {
        if (name.equals("XBow")) {
            return new XBow(level);
        }
        if (name.equals("Zap")) {
            return new Zap(level);
        }
        Card card = new Card();
        card.name = name;
        card.level = level;
        return card;
    }
}
