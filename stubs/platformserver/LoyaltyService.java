/* Stand-in for the platform's loyalty service (config.xml "loyalty_api_url"): the loyalty program of the app's webzine
 * (config.xml "wm_webzine"). Its rules (the punches a card takes and the reward a full card gives, with the reward's
 * validation process and QR code value; the geo-targeted rewards; the club card tiers, from the lowest up) and the sample
 * members' cards and gifts as they start come from loyalty.json beside this file. It keeps each user's punch card
 * (punches, punches over all cards) and gifts (user rewards) in memory: a punch that fills the card gives its reward as a
 * gift, a gift is redeemed once, and the club card is the highest tier whose punches the user has. A manual check-in
 * counts only within the reward's radius of its place; the delay between punches and the QR code's value are the app's
 * to check. A geo-targeted reward is given as a gift to a user within its radius of its place, unless the user still has
 * one of it to redeem. */
package platformserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoyaltyService extends StandInServer {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final PlatformServers mPlatform;
    private final String mWebzineId;
    private final JsonNode mRules;
    private final ObjectNode mPunchCardReward;
    /** Each user's current punch card, as answered without its reward */
    private final Map<String, ObjectNode> mCards = new HashMap<String, ObjectNode>();
    /** The gifts of all users, by id */
    private final Map<String, ObjectNode> mGifts = new LinkedHashMap<String, ObjectNode>();
    private int mLastCardId;
    private int mLastGiftId;

    public LoyaltyService(PlatformServers platform) throws IOException {
        mPlatform = platform;
        mWebzineId = platform.getConfig("wm_webzine");
        mRules = MAPPER.readTree(new File("stubs/platformserver/loyalty.json"));
        mPunchCardReward = (ObjectNode) mRules.path("punch_card").path("reward");
        Iterator<Map.Entry<String, JsonNode>> members = mRules.path("members").fields();
        while (members.hasNext()) {
            Map.Entry<String, JsonNode> member = members.next();
            newCard(member.getKey()).put("punches", member.getValue().path("punches").asInt())
                    .put("punches_total", member.getValue().path("punches_total").asInt());
            for (JsonNode gift : member.getValue().path("gifts")) {
                newGift(member.getKey(), gift.path("rewarded_on").asText(), mPunchCardReward);
            }
        }
    }

    /** Sets the punch card's validation process, as the platform's back office does */
    public synchronized void setValidationProcess(String validationProcess) {
        mPunchCardReward.put("validation_process", validationProcess);
    }

    @Override
    protected synchronized Response handle(Request request) {
        Map<String, String> params = "GET".equals(request.method) ? request.query : request.form();
        if (!mWebzineId.equals(params.get("webzine_id"))) {
            return error(404, "Unknown webzine", "LOYALTY_UNKNOWN_WEBZINE");
        }
        String call = String.join("/", request.segments);
        if ("loyaltyapi/reward/list".equals(call)) {
            ObjectNode result = MAPPER.createObjectNode();
            ArrayNode rewards = result.putArray("gifts");
            for (JsonNode reward : mRules.path("rewards")) {
                if (!params.containsKey("type") || params.get("type").equals(reward.path("type").asText())) {
                    rewards.add(reward);
                }
            }
            return result(result);
        } else if ("loyaltyapi/user_reward/details".equals(call) || "loyaltyapi/user_reward/redeem".equals(call)) {
            ObjectNode gift = mGifts.get(params.get("reward_id"));
            if (gift == null) {
                return error(404, "Unknown reward", "LOYALTY_UNKNOWN_REWARD");
            }
            if (call.endsWith("redeem")) {
                if (!gift.path("redeemed_on").isNull()) {
                    return error(403, "This reward was already redeemed", "LOYALTY_REWARD_ALREADY_REDEEMED");
                }
                gift.put("redeemed_on", now());
            }
            return result(gift);
        }

        String userId = params.get("user_id");
        if (userId == null || ((UserService) mPlatform.get("users")).getUserById(userId) == null) {
            return error(404, "Unknown user", "LOYALTY_UNKNOWN_USER");
        }
        ObjectNode card = mCards.get(userId);
        if ("loyaltyapi/punch_card/details".equals(call)) {
            if ((card == null || isFull(card)) && "1".equals(params.get("create_empty_card"))) {
                card = newCard(userId);
            }
            return card == null ? error(404, "No punch card", "LOYALTY_NO_PUNCH_CARD") : result(withReward(card));
        } else if ("loyaltyapi/punch_card/punch".equals(call)) {
            if ("MANUAL_CHECK_IN_VALIDATION".equals(mPunchCardReward.path("validation_process").asText()) && !isAtPlace(params, mPunchCardReward)) {
                return error(403, "Check in at the place of the punch card", "LOYALTY_CHECK_IN_TOO_FAR");
            }
            if (card == null || isFull(card)) {
                card = newCard(userId);
            }
            card.put("punches", card.path("punches").asInt() + 1).put("punches_total", card.path("punches_total").asInt() + 1).put("updated_on", now());
            ObjectNode answer = withReward(card);
            if (isFull(card)) {
                answer.set("user_reward", newGift(userId, now(), mPunchCardReward));
            }
            return result(answer);
        } else if ("loyaltyapi/user_reward/list".equals(call)) {
            ArrayNode gifts = MAPPER.createArrayNode();
            for (ObjectNode gift : mGifts.values()) {
                if (userId.equals(gift.path("user_id").asText())) {
                    gifts.add(gift);
                }
            }
            return result(gifts);
        } else if ("loyaltyapi/user_club_card/details".equals(call)) {
            int punchesTotal = card == null ? 0 : card.path("punches_total").asInt();
            JsonNode clubCard = null;
            for (JsonNode tier : mRules.path("club_cards")) {
                if (punchesTotal >= tier.path("required_punches").asInt()) {
                    clubCard = tier;
                }
            }
            ObjectNode answer = MAPPER.createObjectNode().put("user_id", userId).put("webzine_id", mWebzineId)
                    .put("card_id", clubCard == null ? -1 : clubCard.path("id").asInt());
            answer.set("card", clubCard);
            ArrayNode others = answer.putArray("others");
            for (JsonNode tier : mRules.path("club_cards")) {
                if (tier != clubCard) {
                    others.add(tier);
                }
            }
            return result(answer);
        } else if ("loyaltyapi/user_reward/geoloc_reward".equals(call)) {
            JsonNode reward = null;
            for (JsonNode geoReward : mRules.path("rewards")) {
                if ("GEO_TARGET_GIFT".equals(geoReward.path("type").asText()) && geoReward.path("reward_id").asText().equals(params.get("reward_id"))) {
                    reward = geoReward;
                }
            }
            if (reward == null) {
                return error(404, "Unknown reward", "LOYALTY_UNKNOWN_REWARD");
            }
            if (!isAtPlace(params, reward)) {
                return error(403, "Not at the place of the reward", "LOYALTY_GEOLOC_TOO_FAR");
            }
            for (ObjectNode gift : mGifts.values()) {
                if (userId.equals(gift.path("user_id").asText()) && reward.path("reward_id").equals(gift.path("reward").path("reward_id"))
                        && gift.path("redeemed_on").isNull()) {
                    return error(403, "This reward is already given", "LOYALTY_REWARD_ALREADY_GIVEN");
                }
            }
            // the app reads the gift from the whole body
            return Response.json(200, newGift(userId, now(), reward));
        }
        return Response.text(404, "Not found");
    }

    /** A new empty punch card of the user, following the one before */
    private ObjectNode newCard(String userId) {
        ObjectNode previous = mCards.get(userId);
        ObjectNode card = MAPPER.createObjectNode().put("id", ++mLastCardId).put("user_id", userId).put("webzine_id", mWebzineId)
                .put("punches", 0).put("punches_limit", mRules.path("punch_card").path("punches_limit").asInt())
                .put("punches_total", previous == null ? 0 : previous.path("punches_total").asInt()).put("created_on", now()).put("updated_on", now());
        mCards.put(userId, card);
        return card;
    }

    private static boolean isFull(ObjectNode card) {
        return card.path("punches").asInt() >= card.path("punches_limit").asInt();
    }

    private ObjectNode withReward(ObjectNode card) {
        ObjectNode answer = card.deepCopy();
        answer.set("reward", mPunchCardReward.deepCopy());
        return answer;
    }

    /** A new gift of the reward to the user */
    private ObjectNode newGift(String userId, String rewardedOn, JsonNode reward) {
        ObjectNode gift = MAPPER.createObjectNode().put("id", ++mLastGiftId).put("user_id", userId).put("webzine_id", mWebzineId)
                .put("rewarded_on", rewardedOn).putNull("redeemed_on").put("has_expired", false);
        gift.set("reward", reward.deepCopy());
        mGifts.put(String.valueOf(mLastGiftId), gift);
        return gift;
    }

    /** Whether the request's position lies within the reward's radius (metres) of its place */
    private static boolean isAtPlace(Map<String, String> params, JsonNode reward) {
        if (params.get("lat") == null || params.get("lng") == null) {
            return false;
        }
        double lat = Math.toRadians(Double.parseDouble(params.get("lat")));
        double placeLat = Math.toRadians(reward.path("manual_lat").asDouble());
        double dLng = Math.toRadians(Double.parseDouble(params.get("lng")) - reward.path("manual_lng").asDouble());
        double h = Math.pow(Math.sin((placeLat - lat) / 2), 2) + Math.cos(lat) * Math.cos(placeLat) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h)) <= reward.path("manual_radius").asDouble();
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(DATE_FORMAT);
    }

    private static Response result(JsonNode result) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.set("result", result);
        return Response.json(200, answer);
    }

    /** A refusal in the form the app reads: its message is the language file's text for the key, or the app's own */
    private static Response error(int status, String message, String languageKey) {
        return Response.json(status, MAPPER.createObjectNode().put("err", message).put("stat", "fail").put("language_key", languageKey));
    }
}
