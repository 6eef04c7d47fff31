package com.mellatia.crdeckanalyzer.support;

/**
 * A card that can counter the card whose list holds it. Each fraction takes that share off the
 * threat when the deck has the answer named by it (see Deck.getAnalysisResult).
 */
public class PotentialCounterCard {
    public String name;
    public int counterValue;
    /** Applies when the deck holds a consumable card. */
    public double consumableReduction;
    /** Applies when the deck holds two or more distinct dangerous cards. */
    public double multipleThreatReduction;
    /** Applies when the deck holds a card with a spell attack. */
    public double spellReduction;
    public boolean isSpell;

    public PotentialCounterCard(String name, int counterValue, double consumableReduction,
                                double multipleThreatReduction, double spellReduction, boolean isSpell) {
        this.name = name;
        this.counterValue = counterValue;
        this.consumableReduction = consumableReduction;
        this.multipleThreatReduction = multipleThreatReduction;
        this.spellReduction = spellReduction;
        this.isSpell = isSpell;
    }
}
