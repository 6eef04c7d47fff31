/*
 * Defines the X-Bow card as a fixed set of stats written into the fields it inherits from Card,
 * plus a list of PotentialCounterCard entries that name other cards. Only the level varies per
 * instance; every other value is a constant set in the constructor, so two XBow objects differ
 * only in level.
 */
package com.mellatia.crdeckanalyzer.cards;

import com.mellatia.crdeckanalyzer.support.PotentialCounterCard;

public class XBow extends Card {
    /**
     * lvl is stored as given, with no range check, and nothing else in the constructor reads it,
     * so every stat below is the same at every level.
     */
    public XBow(int lvl) {
        super();
        this.level = lvl;
        // name holds the identifier form without punctuation, in the same style as the card names
        // in the counter list below ("HogRider", "MiniPekka"), while realName keeps the hyphenated
        // spelling.
        this.name = "XBow";
        this.realName = "X-Bow";
        this.arena = 3;
        this.rarity = "Epic";
        this.type = "Defensive Building";
        this.elixirCost = 6;
        this.group = "C";
        this.precedence = 11;
        this.category_Swarm = 0;
        this.category_Push = 6;
        this.category_Tank = 0;
        this.category_AOE = 0;
        this.category_Distract = 4;
        this.category_Support = 0;
        this.attack_Swarm = 0;
        this.attack_Air = 0;
        this.attack_Splash = 0;
        this.attack_Single = 60;
        this.attack_Spell = 0;
        this.attack_BuildingOriented = 35;
        this.defense_AirSwarm = 50;
        this.defense_GroundSwarm = 50;
        this.defense_AirPusher = 40;
        this.defense_GroundPusher = 40;
        this.defense_Tanker = 40;
        this.comparison_AirAttack = 0;
        this.comparison_GroundAttack = 10;
        this.comparison_SwarmAttack = 0;
        this.comparison_AirDefense = 0;
        this.comparison_GroundDefense = 8;
        this.comparison_SwarmDefense = 2;
        this.isRange = true;
        this.isMelee = false;
        this.isAirAttack = false;
        this.isGroundAttack = true;
        this.isAirDefense = true;
        this.isGroundDefense = true;
        // defensePercentage and offensePercentage add up to 100 here (35 + 65), the same total Zap
        // reaches with 50 + 50.
        this.defensePercentage = 35;
        this.offensePercentage = 65;
        this.counterConsiderPriority = 6.0;
        this.dangerousScore = 1.5;
        this.supportMultiplier = 0.65;
        this.isConsumable = false;

        // Each entry refers to another card only by a name string in the same form as the name
        // field. Sparky is the only entry with a negative first number (-4). Lightning and Rocket
        // are the only entries with true as the last argument and a non-zero fourth value.
        // BombTower, InfernoTower and Cannon are the only entries with a non-zero fifth value,
        // 0.15.
        potentialCounterCardList.add(new PotentialCounterCard("MinionHorde", 4, 0.3, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Barbarians", 4, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Archers", 7, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Minions", 6, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Goblins", 7, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("SpearGoblins", 7, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Sparky", -4, 0.3, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Prince", 0, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("HogRider", 3, 0.3, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("RoyalGiant", 2, 0.3, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Giant", 4, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("MiniPekka", 4, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("ThreeMusketeers", 3, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Wizard", 4, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("BombTower", 2, 0.0, 0, 0.15, false));
        potentialCounterCardList.add(new PotentialCounterCard("InfernoTower", 1, 0.0, 0, 0.15, false));
        potentialCounterCardList.add(new PotentialCounterCard("Cannon", 4, 0.3, 0, 0.15, false));
        potentialCounterCardList.add(new PotentialCounterCard("Lumberjack", 0, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Musketeer", 4, 0.0, 0, 0, false));
        potentialCounterCardList.add(new PotentialCounterCard("Lightning", 2, 0, 0.3, 0, true));
        potentialCounterCardList.add(new PotentialCounterCard("Rocket", 1, 0, 0.3, 0, true));

        shortDescription = "A X-Bow can destroy a Crown Tower single-handedly if it's ignored by the opposing player. X-Bow can be used defensively and offensively due to it's range. It's wise to deploy it alongside a troop with good amount of hitpoints. Place your X-Bow carefully if your opponent has Hog Rider and Balloon.";
    }
}
