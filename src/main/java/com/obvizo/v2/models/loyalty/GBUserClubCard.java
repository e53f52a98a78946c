/*
 * Builds a user's loyalty card record from a JSON object: user and card ids, the card the user
 * holds, and a list of other cards. Punch totals are attached afterwards through
 * setUserPunchCardDetails. getPunchesNextClubCard and getRemainingPunchesBecomeMember combine
 * those totals with the parsed cards, and the next card is picked lazily and cached in
 * mNextClubCard.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBUserClubCard extends GBBaseModel {

    private static final String TAG = GBUserClubCard.class.getSimpleName();
    private GBClubCard mNextClubCard;
    private GBPunchCard mUserPunchCardDetails;
    /**
     * Starts empty, so getOthersClubCards never returns null, even when "others" is absent or
     * fails to parse.
     */
    private List<GBClubCard> othersClubCards = new ArrayList<GBClubCard>();
    private int userId;
    private int id;
    private int cardId;
    private int webzineId;
    private GBClubCard clubCard;

    public GBUserClubCard(JSONObject jso) {
        super(jso);
        if (jso != null) {
            // Absent numeric keys fall back to -1 through optInt.
            userId = jso.optInt("user_id", -1);
            id = jso.optInt("user_id", -1);
            cardId = jso.optInt("card_id", -1);
            webzineId = jso.optInt("webzine_id", -1);

            try {
                // getJSONObject throws when "card" is missing or is not an object, so the catch
                // leaves clubCard null.
                JSONObject card = jso.getJSONObject("card");
                if (card != null) {
                    clubCard = new GBClubCard(card);
                }

            } catch (Exception e) {

            }
            try {
                // A missing "others" array throws and is logged. If one element fails, the cards
                // added before it stay in the list.
                JSONArray jsonOthers = jso.getJSONArray("others");
                if (jsonOthers != null && jsonOthers.length() > 0) {
                    for (int i = 0; i < jsonOthers.length(); i++) {
                        JSONObject jsoCard = jsonOthers.getJSONObject(i);
                        othersClubCards.add(new GBClubCard(jsoCard));
                    }

                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * @return next club card the user can join
     */
    public GBClubCard getPunchesNextClubCard() {

        // Picks the other card with the smallest required card count strictly above the current
        // card's, or above 0 when there is no current card. With a current card needing 3 and
        // others needing 2, 5 and 8, it returns the 5. A null result is not cached, so the scan
        // reruns on each call.
        if (mNextClubCard == null) {
            GBClubCard closerLoyaltyCard = null;
            if (!getOthersClubCards().isEmpty()) {
                int currentTier = 0;
                if (getClubCard() != null) {
                    currentTier = getClubCard().getRequiredPunchCardsNum();
                }
                for (GBClubCard mLoyaltyCard : getOthersClubCards()) {
                    boolean isCloser = closerLoyaltyCard == null || mLoyaltyCard.getRequiredPunchCardsNum() < closerLoyaltyCard.getRequiredPunchCardsNum();
                    if (mLoyaltyCard.getRequiredPunchCardsNum() > currentTier && isCloser) {
                        closerLoyaltyCard = mLoyaltyCard;
                    }

                }
            }
            mNextClubCard = closerLoyaltyCard;
        }
        return mNextClubCard;
    }

    /**
     * @return the total number of punches earned by the user
     */
    public int getTotalUserPunches() {
        return getUserPunchCardDetails() != null ? getUserPunchCardDetails().getPunchesTotal() : 0;
    }

    /**
     * @return remaining punches before being eligible for next club card
     */
    public int getRemainingPunchesBecomeMember() {
        // Stays -1 when there is no next card. Otherwise it is the next card's required punches
        // minus the user's total, which is 0 without punch details, so the result can reach zero
        // or below.
        int punchesBecomeMember = -1;
        if (getPunchesNextClubCard() != null) {
            punchesBecomeMember = getPunchesNextClubCard().getRequiredPunches();
            punchesBecomeMember -= getTotalUserPunches();
        }
        return punchesBecomeMember;
    }

    public int getCardId() {
        return cardId;
    }

    public GBClubCard getClubCard() {
        return clubCard;
    }

    public List<GBClubCard> getOthersClubCards() {
        return othersClubCards;
    }

    public GBPunchCard getUserPunchCardDetails() {
        return mUserPunchCardDetails;
    }

    public void setUserPunchCardDetails(GBPunchCard mUserPunchCardDetails) {
        this.mUserPunchCardDetails = mUserPunchCardDetails;
    }

    /**
     * Returns only the cached value, so it stays null until getPunchesNextClubCard has found a
     * card.
     */
    public GBClubCard getNextClubCard() {
        return mNextClubCard;
    }
}
