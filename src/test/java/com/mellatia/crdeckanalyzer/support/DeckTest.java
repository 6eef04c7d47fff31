/*
 * JUnit tests of Deck.getAnalysisResult that run without Android. Each builds a list of cards,
 * either real XBow and Zap objects at a level or bare Card objects with scores set by hand, and
 * checks fields of the AnalysisResult. The bare cards single out one rule at a time: how the main
 * combo picks its dangerous card and supporters, and how counter values from several cards add up
 * and are cut by PotentialCounterCard reductions.
 */
package com.mellatia.crdeckanalyzer.support;

import com.mellatia.crdeckanalyzer.cards.Card;
import com.mellatia.crdeckanalyzer.cards.XBow;
import com.mellatia.crdeckanalyzer.cards.Zap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeckTest {

    static ArrayList<Card> deck(Card... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    static ArrayList<String> names(ArrayList<Card> cards) {
        ArrayList<String> names = new ArrayList<>();
        for (Card card : cards) {
            names.add(card.name);
        }
        return names;
    }

    /**
     * A bare level-13 card with just the two scores the combo rules read; other fields keep Card's
     * defaults.
     */
    static Card card(String name, double dangerousScore, double supportMultiplier) {
        Card card = new Card();
        card.name = name;
        card.level = 13;
        card.dangerousScore = dangerousScore;
        card.supportMultiplier = supportMultiplier;
        return card;
    }

    @Test
    public void siegeDeckOfFourXBowsAndFourZaps() {
        AnalysisResult result = Deck.getAnalysisResult(deck(new XBow(13), new Zap(13), new XBow(13), new Zap(13),
                new XBow(13), new Zap(13), new XBow(13), new Zap(13)));

        // The analyzed cards keep the order given.
        assertEquals("Zap", result.analyzedCardList[7].name);
        assertEquals(4.0, result.averageElixirCost, 1e-9);
        assertEquals(13.0, result.averageLevel, 1e-9);
        assertEquals(30.0, result.category_Push_Percentage, 1e-9);
        assertEquals(20.0, result.category_Distract_Percentage, 1e-9);
        assertEquals(50.0, result.category_AOE_Percentage, 1e-9);
        assertEquals(0.0, result.category_Swarm_Percentage, 1e-9);
        assertEquals(42.5, result.attack_Spell, 1e-9);
        assertEquals(67.5, result.defense_AirSwarm, 1e-9);
        assertEquals(57.5, result.offensePercentage, 1e-9);
        assertEquals(100.0, result.rangePercentage, 1e-9);
        assertEquals(0.0, result.meleePercentage, 1e-9);
        assertEquals(0.0, result.airAttackPercentage, 1e-9);
        assertEquals(100.0, result.groundAttackPercentage, 1e-9);
        assertEquals(100.0 / 6, result.airDefensePercentage, 1e-9);
        // 13 / 13 * (mean defense 39 + highest attack 42.5) / 2
        assertEquals(40.75, result.overallStrength, 1e-9);
        assertEquals(Arrays.asList("XBow", "Zap"), names(result.mainComboCardList));
        // Zap is consumable and a spell, so MinionHorde, HogRider, Cannon and the towers weigh less.
        assertEquals(Arrays.asList("Archers", "Goblins", "SpearGoblins", "Minions", "Barbarians"),
                names(result.weakAgainstCardList));
    }

    @Test
    public void deckWithNothingDangerousHasNoComboNoThreatsAndZeroShares() {
        // With no attacker counted, the range and melee shares and the air and ground shares must
        // be 0 rather than NaN.
        AnalysisResult result = Deck.getAnalysisResult(deck(new Zap(9), new Zap(9), new Zap(9), new Zap(9),
                new Zap(9), new Zap(9), new Zap(9), new Zap(9)));

        assertTrue(result.mainComboCardList.isEmpty());
        assertTrue(result.weakAgainstCardList.isEmpty());
        assertEquals(0.0, result.rangePercentage + result.meleePercentage, 1e-9);
        assertEquals(0.0, result.airAttackPercentage + result.groundAttackPercentage, 1e-9);
        // Same formula as for the siege deck, with level 9 over 13 scaling the mean of defense 34
        // and highest attack 85.
        assertEquals(9 / 13.0 * (34 + 85) / 2, result.overallStrength, 1e-9);
    }

    @Test
    public void mainComboTakesTheMostDangerousCardAndItsBestSupportersOnce() {
        // Low and High tie on dangerousScore 2.0, and High's precedence of 5 makes it the lead;
        // Weak at 1.0 is not chosen.
        Card lowPrecedence = card("Low", 2.0, 0);
        Card highPrecedence = card("High", 2.0, 1.2);
        highPrecedence.precedence = 5;
        AnalysisResult result = Deck.getAnalysisResult(deck(lowPrecedence, highPrecedence, card("Weak", 1.0, 0),
                card("Good", 0, 1.1), card("Best", 0, 1.5), card("Best", 0, 1.5), card("Fine", 0, 1.05),
                card("Poor", 0, 0.9)));
        // Supporters follow by multiplier, highest first: Best at 1.5 appears once though dealt
        // twice, then Good at 1.1; Fine at 1.05 and Poor at 0.9 are left out.
        assertEquals(Arrays.asList("High", "Best", "Good"), names(result.mainComboCardList));

        // A dangerous card whose only possible supporter is at 1.0 gets no combo at all, not even
        // itself.
        AnalysisResult noSupport = Deck.getAnalysisResult(deck(card("A", 2.0, 0.5), card("B", 0, 1.0)));
        assertTrue(noSupport.mainComboCardList.isEmpty());
    }

    @Test
    public void threatsAddUpLessTheReductionsThatApply() {
        // Each counter value is multiplied by the counterConsiderPriority of the card listing it,
        // 2 for First and 1 for Second, and summed by counter name.
        Card first = card("First", 1.0, 0);
        first.counterConsiderPriority = 2;
        first.potentialCounterCardList.add(new PotentialCounterCard("ByConsumable", 10, 0.5, 0, 0, false));
        first.potentialCounterCardList.add(new PotentialCounterCard("ByThreats", 10, 0, 0.5, 0, false));
        first.potentialCounterCardList.add(new PotentialCounterCard("BySpell", 10, 0, 0, 0.5, false));
        // Harmless comes to 2 * -3 = -6 and is not listed at all.
        first.potentialCounterCardList.add(new PotentialCounterCard("Harmless", -3, 0, 0, 0, false));
        first.potentialCounterCardList.add(new PotentialCounterCard("Shared", 4, 0, 0, 0, false));
        first.potentialCounterCardList.add(new PotentialCounterCard("Tied", 10, 0, 0, 0, false));
        Card second = card("Second", 0, 0);
        second.counterConsiderPriority = 1;
        // First is dealt twice below but is counted once; otherwise Shared would reach 2 * 2 * 4 +
        // 13.
        second.potentialCounterCardList.add(new PotentialCounterCard("Shared", 13, 0, 0, 0, false));

        // Shared: 2 * 4 + 1 * 13 = 21 comes first; the ties of 20 keep their list order.
        assertEquals(Arrays.asList("Shared", "ByConsumable", "ByThreats", "BySpell", "Tied"),
                names(Deck.getAnalysisResult(deck(first, second, first)).weakAgainstCardList));

        // A consumable card halves ByConsumable from 20 to 10, moving it behind Tied.
        Card consumable = card("Consumable", 0, 0);
        consumable.isConsumable = true;
        assertEquals(Arrays.asList("Shared", "ByThreats", "BySpell", "Tied", "ByConsumable"),
                names(Deck.getAnalysisResult(deck(first, second, consumable)).weakAgainstCardList));
        // Dangerous at 0.5 makes First one of two distinct dangerous cards, so ByThreats drops to
        // 10; First dealt twice was not enough.
        assertEquals(Arrays.asList("Shared", "ByConsumable", "BySpell", "Tied", "ByThreats"),
                names(Deck.getAnalysisResult(deck(first, second, card("Dangerous", 0.5, 0))).weakAgainstCardList));
        Card spell = card("Spell", 0, 0);
        // An attack_Spell of 1 gives the deck a spell attack, so BySpell is halved to 10.
        spell.attack_Spell = 1;
        assertEquals(Arrays.asList("Shared", "ByConsumable", "ByThreats", "Tied", "BySpell"),
                names(Deck.getAnalysisResult(deck(first, second, spell)).weakAgainstCardList));
    }
}
