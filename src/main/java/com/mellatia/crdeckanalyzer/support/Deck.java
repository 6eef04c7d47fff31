package com.mellatia.crdeckanalyzer.support;

import com.mellatia.crdeckanalyzer.cards.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The deck analysis.
 */
public class Deck {

    /**
     * Analyses a full deck, every slot holding a card:
     * <ul>
     * <li>analyzedCardList is the deck in slot order; averageElixirCost, averageLevel, every
     * attack_* and defense_* value and offensePercentage are the means over the deck.</li>
     * <li>Each category_*_Percentage is the deck's sum of that category as a share of the sum of
     * all six categories, times 100.</li>
     * <li>rangePercentage and meleePercentage are the shares of range and of melee cards among the
     * cards that are either. airAttackPercentage and groundAttackPercentage are the deck's sums of
     * comparison_AirAttack and comparison_GroundAttack as shares of their total, and
     * airDefensePercentage and groundDefensePercentage the same from comparison_AirDefense and
     * comparison_GroundDefense. A share of a total of 0 is 0.</li>
     * <li>overallStrength, 0 to 100, is averageLevel / 13 times the mean of the five defense values
     * plus the highest of the six attack values, halved.</li>
     * <li>mainComboCardList is the card with the highest dangerousScore above 0 (a tie goes to the
     * higher precedence), then the other distinct cards with supportMultiplier above 1.0, highest
     * first: three cards at most, and empty when either part is missing.</li>
     * <li>weakAgainstCardList holds the cards to beware of. Each distinct card with
     * counterConsiderPriority above 0 gives each of its potential counters a threat of
     * counterConsiderPriority times the counter's counterValue, times 1 less the counter's
     * reductions that apply: consumableReduction when the deck holds a consumable card,
     * multipleThreatReduction when it holds two or more distinct cards with dangerousScore above
     * 0, spellReduction when it holds a card with attack_Spell above 0. A counter's threats add
     * up; those above 0 are listed highest first (ties keep their order), five at most.</li>
     * </ul>
     */
    public static AnalysisResult getAnalysisResult(ArrayList<Card> deck) {
        AnalysisResult result = new AnalysisResult();
        int count = deck.size();
        result.analyzedCardList = deck.toArray(new Card[count]);

        double swarm = 0, push = 0, aoe = 0, tank = 0, support = 0, distract = 0;
        double range = 0, melee = 0, rangeOrMelee = 0;
        double airAttack = 0, groundAttack = 0, airDefense = 0, groundDefense = 0;
        boolean hasConsumable = false, hasSpell = false;
        // Distinct cards by name, in slot order.
        LinkedHashMap<String, Card> distinctCards = new LinkedHashMap<>();
        for (Card card : deck) {
            result.averageElixirCost += card.elixirCost;
            result.averageLevel += card.level;
            swarm += card.category_Swarm;
            push += card.category_Push;
            aoe += card.category_AOE;
            tank += card.category_Tank;
            support += card.category_Support;
            distract += card.category_Distract;
            result.attack_Swarm += card.attack_Swarm;
            result.attack_Air += card.attack_Air;
            result.attack_Splash += card.attack_Splash;
            result.attack_Single += card.attack_Single;
            result.attack_Spell += card.attack_Spell;
            result.attack_BuildingOriented += card.attack_BuildingOriented;
            result.defense_AirSwarm += card.defense_AirSwarm;
            result.defense_GroundSwarm += card.defense_GroundSwarm;
            result.defense_AirPusher += card.defense_AirPusher;
            result.defense_GroundPusher += card.defense_GroundPusher;
            result.defense_Tanker += card.defense_Tanker;
            result.offensePercentage += card.offensePercentage;
            if (card.isRange) range++;
            if (card.isMelee) melee++;
            if (card.isRange || card.isMelee) rangeOrMelee++;
            airAttack += card.comparison_AirAttack;
            groundAttack += card.comparison_GroundAttack;
            airDefense += card.comparison_AirDefense;
            groundDefense += card.comparison_GroundDefense;
            hasConsumable |= card.isConsumable;
            hasSpell |= card.attack_Spell > 0;
            if (!distinctCards.containsKey(card.name)) {
                distinctCards.put(card.name, card);
            }
        }
        result.averageElixirCost /= count;
        result.averageLevel /= count;
        result.attack_Swarm /= count;
        result.attack_Air /= count;
        result.attack_Splash /= count;
        result.attack_Single /= count;
        result.attack_Spell /= count;
        result.attack_BuildingOriented /= count;
        result.defense_AirSwarm /= count;
        result.defense_GroundSwarm /= count;
        result.defense_AirPusher /= count;
        result.defense_GroundPusher /= count;
        result.defense_Tanker /= count;
        result.offensePercentage /= count;

        double categoryTotal = swarm + push + aoe + tank + support + distract;
        result.category_Swarm_Percentage = percentage(swarm, categoryTotal);
        result.category_Push_Percentage = percentage(push, categoryTotal);
        result.category_AOE_Percentage = percentage(aoe, categoryTotal);
        result.category_Tank_Percentage = percentage(tank, categoryTotal);
        result.category_Support_Percentage = percentage(support, categoryTotal);
        result.category_Distract_Percentage = percentage(distract, categoryTotal);
        result.rangePercentage = percentage(range, rangeOrMelee);
        result.meleePercentage = percentage(melee, rangeOrMelee);
        result.airAttackPercentage = percentage(airAttack, airAttack + groundAttack);
        result.groundAttackPercentage = percentage(groundAttack, airAttack + groundAttack);
        result.airDefensePercentage = percentage(airDefense, airDefense + groundDefense);
        result.groundDefensePercentage = percentage(groundDefense, airDefense + groundDefense);

        double defenseMean = (result.defense_AirSwarm + result.defense_GroundSwarm + result.defense_AirPusher
                + result.defense_GroundPusher + result.defense_Tanker) / 5;
        double attackMax = Math.max(Math.max(Math.max(result.attack_Swarm, result.attack_Air),
                Math.max(result.attack_Splash, result.attack_Single)),
                Math.max(result.attack_Spell, result.attack_BuildingOriented));
        result.overallStrength = result.averageLevel / 13 * (defenseMean + attackMax) / 2;

        // Main combo: the most dangerous card and the cards that support it best.
        Card dangerousCard = null;
        int dangerousCount = 0;
        ArrayList<Card> supportCards = new ArrayList<>();
        for (Card card : distinctCards.values()) {
            if (card.dangerousScore > 0) {
                dangerousCount++;
                if (dangerousCard == null || card.dangerousScore > dangerousCard.dangerousScore
                        || (card.dangerousScore == dangerousCard.dangerousScore && card.precedence > dangerousCard.precedence)) {
                    dangerousCard = card;
                }
            }
        }
        for (Card card : distinctCards.values()) {
            if (card != dangerousCard && card.supportMultiplier > 1.0) {
                supportCards.add(card);
            }
        }
        Collections.sort(supportCards, new Comparator<Card>() {
            @Override
            public int compare(Card a, Card b) {
                return Double.compare(b.supportMultiplier, a.supportMultiplier);
            }
        });
        if (dangerousCard != null && !supportCards.isEmpty()) {
            result.mainComboCardList.add(dangerousCard);
            result.mainComboCardList.addAll(supportCards.subList(0, Math.min(2, supportCards.size())));
        }

        // Cards to beware of: the counters that threaten the deck most.
        LinkedHashMap<String, Double> threats = new LinkedHashMap<>();
        for (Card card : distinctCards.values()) {
            if (card.counterConsiderPriority <= 0) {
                continue;
            }
            for (PotentialCounterCard counter : card.potentialCounterCardList) {
                double reduction = 0;
                if (hasConsumable) reduction += counter.consumableReduction;
                if (dangerousCount >= 2) reduction += counter.multipleThreatReduction;
                if (hasSpell) reduction += counter.spellReduction;
                double threat = card.counterConsiderPriority * counter.counterValue * (1 - reduction);
                Double earlier = threats.get(counter.name);
                threats.put(counter.name, earlier == null ? threat : earlier + threat);
            }
        }
        ArrayList<Map.Entry<String, Double>> threatList = new ArrayList<>();
        for (Map.Entry<String, Double> threat : threats.entrySet()) {
            if (threat.getValue() > 0) {
                threatList.add(threat);
            }
        }
        // A stable sort, so equal threats keep their list order.
        Collections.sort(threatList, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
                return Double.compare(b.getValue(), a.getValue());
            }
        });
        for (int i = 0; i < threatList.size() && i < 5; i++) {
            result.weakAgainstCardList.add(Card.getCard(threatList.get(i).getKey(), 1));
        }
        return result;
    }

    /**
     * part as a share of total, times 100; 0 when total is 0.
     */
    private static double percentage(double part, double total) {
        return total == 0 ? 0 : part * 100 / total;
    }
}
