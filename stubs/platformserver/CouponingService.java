/* Stand-in for the platform's couponing service (config.xml "couponing_api_url"). It keeps the coupons of the app's
 * webzine (config.xml "wm_webzine") in memory, seeded from coupons.json beside this file (validity window in days from
 * now), with their uses and each user's favourites and redemptions; the users are those of the users stand-in. A redeem
 * is refused (403) outside the coupon's validity window or once its uses, all together or the user's own, are spent. */
package platformserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponingService extends StandInServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC);

    /** A coupon as the service keeps it: its fields as the app reads them, its validity window and its uses */
    private static class Coupon {
        final ObjectNode fields;
        final Instant start;
        final Instant end;
        int uses;
        final Map<String, Integer> usesByUser = new HashMap<String, Integer>();
        final Map<String, Instant> lastRedeemByUser = new HashMap<String, Instant>();

        Coupon(ObjectNode fields, Instant now) {
            this.fields = fields;
            start = now.plus(fields.remove("validity_start_days").asLong(), ChronoUnit.DAYS);
            end = now.plus(fields.remove("validity_end_days").asLong(), ChronoUnit.DAYS);
        }

        /** Whether the coupon can be used now (by the user, if not null): inside its window, with uses left (a limit ≤ 0 is none) */
        boolean usable(String userId) {
            Instant now = Instant.now();
            int maxGlobal = fields.path("max_uses_global").asInt();
            int maxByUser = fields.path("max_uses_by_user").asInt();
            return !now.isBefore(start) && !now.isAfter(end) && (maxGlobal <= 0 || uses < maxGlobal)
                    && (userId == null || maxByUser <= 0 || usesByUser.getOrDefault(userId, 0) < maxByUser);
        }
    }

    private final PlatformServers mPlatform;
    private final Map<String, Coupon> mCoupons = new LinkedHashMap<String, Coupon>();
    private final Map<String, Set<String>> mFavorites = new HashMap<String, Set<String>>();

    public CouponingService(PlatformServers platform) throws IOException {
        mPlatform = platform;
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (JsonNode coupon : MAPPER.readTree(new File("stubs/platformserver/coupons.json"))) {
            mCoupons.put(coupon.path("id").asText(), new Coupon((ObjectNode) coupon.deepCopy(), now));
        }
    }

    /** Redeems the coupon for the user; false if it can't be used */
    public synchronized boolean redeem(String userId, String couponId) {
        Coupon coupon = mCoupons.get(couponId);
        if (coupon == null || !coupon.usable(userId)) {
            return false;
        }
        coupon.uses++;
        coupon.usesByUser.merge(userId, 1, Integer::sum);
        coupon.lastRedeemByUser.put(userId, Instant.now());
        return true;
    }

    @Override
    protected synchronized Response handle(Request request) {
        Map<String, String> params = "GET".equals(request.method) ? request.query : request.form();
        String call = String.join("/", request.segments);
        if (!mPlatform.getConfig("wm_webzine").equals(params.get("webzine_id"))) {
            return refusal(404, "Unknown webzine");
        }
        List<Coupon> coupons = new ArrayList<Coupon>();
        if ("couponapi/coupons".equals(call)) {
            for (Coupon coupon : mCoupons.values()) {
                if (coupon.usable(null)) {
                    coupons.add(coupon);
                }
            }
            return list(coupons, null, params);
        }
        String userId = params.getOrDefault("user_id", "");
        if (((UserService) mPlatform.get("users")).getUserById(userId) == null) {
            return refusal(403, "Unknown user");
        }
        Set<String> favorites = mFavorites.computeIfAbsent(userId, id -> new LinkedHashSet<String>());
        if ("couponapi/coupons/available".equals(call)) {
            for (Coupon coupon : mCoupons.values()) {
                if (coupon.usable(userId)) {
                    coupons.add(coupon);
                }
            }
            return list(coupons, userId, params);
        } else if ("couponapi/coupons/favorite".equals(call)) {
            for (String id : favorites) {
                coupons.add(mCoupons.get(id));
            }
            return list(coupons, userId, params);
        } else if ("couponapi/coupons/redeemed".equals(call)) {
            for (Coupon coupon : mCoupons.values()) {
                if (coupon.lastRedeemByUser.containsKey(userId)) {
                    coupons.add(coupon);
                }
            }
            coupons.sort(Comparator.comparing((Coupon coupon) -> coupon.lastRedeemByUser.get(userId)).reversed());
            return list(coupons, userId, params);
        }
        String couponId = params.get("coupon_id");
        Coupon coupon = mCoupons.get(couponId);
        if (coupon == null) {
            return refusal(404, "Unknown coupon");
        }
        if ("couponapi/coupon/redeem".equals(call)) {
            if (!redeem(userId, couponId)) {
                return refusal(403, "The coupon can't be used");
            }
        } else if ("couponapi/coupon/favorite".equals(call)) {
            favorites.add(couponId);
        } else if ("couponapi/coupon/not_favorite".equals(call)) {
            favorites.remove(couponId);
        } else {
            return Response.text(404, "Not found");
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.set("result", coupon(coupon, userId, params));
        return Response.json(200, answer);
    }

    /** {"result":[coupon,...]} */
    private Response list(List<Coupon> coupons, String userId, Map<String, String> params) {
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode result = answer.putArray("result");
        for (Coupon coupon : coupons) {
            result.add(coupon(coupon, userId, params));
        }
        return Response.json(200, answer);
    }

    /** The coupon as the app reads it, with the user's uses and last redeem, and its distance from lat/lng if given */
    private ObjectNode coupon(Coupon coupon, String userId, Map<String, String> params) {
        ObjectNode c = coupon.fields.deepCopy();
        c.put("webzine_id", mPlatform.getConfig("wm_webzine")).put("nb_uses", coupon.uses)
                .put("validity_start", DATE.format(coupon.start)).put("validity_end", DATE.format(coupon.end));
        if (userId != null) {
            c.put("customer_nb_uses", coupon.usesByUser.getOrDefault(userId, 0));
            if (coupon.lastRedeemByUser.containsKey(userId)) {
                c.put("last_redeem_date", DATE.format(coupon.lastRedeemByUser.get(userId)));
            }
        }
        if (params.get("lat") != null && params.get("lng") != null && c.has("location")) {
            double lat1 = Math.toRadians(Double.parseDouble(params.get("lat")));
            double lat2 = Math.toRadians(c.path("location").path("lat").asDouble());
            double dLng = Math.toRadians(c.path("location").path("lng").asDouble() - Double.parseDouble(params.get("lng")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            c.put("distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
        }
        return c;
    }

    private static Response refusal(int status, String message) {
        return Response.json(status, MAPPER.createObjectNode().put("stat", "fail").put("err", message));
    }
}
