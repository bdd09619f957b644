/*
 * Part of the stand-in for the game's HTTP server (see GameServer): the account of one run. It keeps
 * the user's coins, cash, red packets, withdrawals, game levels and login in memory, and applies the
 * plain rules that the server's answers are computed from. Nothing here is kept past the run.
 */
package com.elvotro.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One user's account on the stand-in server. Coins are whole coins; cash is kept in cents (分).
 * Every method is synchronized: the server answers on several threads.
 */
final class GameAccount {

    /** Coins a new account starts with (the new-user gift). */
    static final int NEW_USER_COINS = 500;
    /** Coins that make one yuan when coins are withdrawn. */
    static final int COINS_PER_YUAN = 1000;
    /** Cash (yuan) the red packets taper towards; shown as the withdrawal threshold. */
    static final int CASH_THRESHOLD_YUAN = 10;
    /** The task that receives the piggy bank (the app reads its id from coin config 48). */
    static final int PIGGY_TASK = 48;
    /** Most coins one task or reward may pay. */
    static final int MAX_TASK_COINS = 5000;
    /** Coin withdrawal tiers in cents, and how often each may be used in a run. */
    static final int[] TIER_CENTS = {30, 100, 500, 1000, 2000, 5000};
    static final int[] TIER_TIMES = {1, 3, 3, 3, 3, 3};

    /** Error codes of refused requests; each answer carries a message the app shows. */
    static final int ERR_PARAM = 1001;
    static final int ERR_BALANCE = 1002;
    static final int ERR_USED = 1003;
    static final int ERR_LIMIT = 1004;

    /** Thrown by a rule that refuses a request; the server answers its code and message. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A red packet handed out and not yet received. */
    static final class Packet {
        final String id;
        final int cents;

        Packet(String id, int cents) {
            this.id = id;
            this.cents = cents;
        }
    }

    /** A withdrawal the account made. */
    static final class Withdrawal {
        final int id;
        final int cents;
        final int accountType;
        final String time;

        Withdrawal(int id, int cents, int accountType, String time) {
            this.id = id;
            this.cents = cents;
            this.accountType = accountType;
            this.time = time;
        }
    }

    private int coins = NEW_USER_COINS;
    private int cashCents;
    /** Coins saved in the piggy bank: a tenth of every task's pay, until the bank is received. */
    private int piggyCoins;
    private int nextId = 1;
    private final Map<Integer, Integer> taskOffers = new HashMap<>();
    private final Map<Integer, Integer> taskCounts = new LinkedHashMap<>();
    private final Map<String, Packet> packets = new HashMap<>();
    private final Map<Integer, Integer> bubbles = new HashMap<>();
    private final Map<Integer, Integer> tierUses = new HashMap<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<Integer, Integer> levels = new HashMap<>();
    private final Map<Integer, Integer> periodsPaid = new HashMap<>();
    private final Map<String, Integer> deviceChecks = new HashMap<>();
    private final Set<String> flaggedDevices = new HashSet<>();
    private String openId;
    private String nickname;
    private String deviceId = "";

    synchronized int coins() {
        return coins;
    }

    synchronized int piggyCoins() {
        return piggyCoins;
    }

    synchronized int cashCents() {
        return cashCents;
    }

    synchronized Map<Integer, Integer> taskCounts() {
        return new LinkedHashMap<>(taskCounts);
    }

    /** Coins a task pays before doubling: 20 to 40 by task id. */
    static int taskCoins(int taskId) {
        return 20 + 5 * Math.floorMod(taskId, 5);
    }

    /** Offers the coins of a task; the offer is what a later claim of the task pays. */
    synchronized int offerTask(int taskId) {
        int offer = taskCoins(taskId);
        taskOffers.put(taskId, offer);
        return offer;
    }

    /**
     * Pays a finished task: the given coins, or else the task's offer; doubled when asked. Returns
     * the coins paid.
     */
    synchronized int completeTask(int taskId, int givenCoins, boolean doubled) throws Refused {
        if (givenCoins < 0) {
            throw new Refused(ERR_PARAM, "金币数量错误");
        }
        if (taskId == PIGGY_TASK) {
            return receivePiggyBank();
        }
        int base = givenCoins > 0 ? givenCoins
                : taskOffers.containsKey(taskId) ? taskOffers.remove(taskId) : taskCoins(taskId);
        int paid = doubled ? base * 2 : base;
        if (paid > MAX_TASK_COINS) {
            throw new Refused(ERR_LIMIT, "奖励超出上限");
        }
        coins += paid;
        piggyCoins += paid / 10;
        taskCounts.merge(taskId, 1, Integer::sum);
        return paid;
    }

    /** Pays the piggy bank's coins into the account and empties it; refused while it is empty. */
    private int receivePiggyBank() throws Refused {
        if (piggyCoins == 0) {
            throw new Refused(ERR_USED, "存钱罐里还没有金币");
        }
        int paid = piggyCoins;
        coins += paid;
        piggyCoins = 0;
        taskCounts.merge(PIGGY_TASK, 1, Integer::sum);
        return paid;
    }

    /** Adds coins the app earned elsewhere (reward videos, fragments). */
    synchronized int addCoins(int amount) throws Refused {
        if (amount < 0 || amount > MAX_TASK_COINS) {
            throw new Refused(ERR_PARAM, "金币数量错误");
        }
        coins += amount;
        return coins;
    }

    /** Spends coins on a purchase (a home element's upgrade); refused when they are not enough. */
    synchronized int spendCoins(int amount) throws Refused {
        if (amount > coins) {
            throw new Refused(ERR_BALANCE, "金币不足，还差" + (amount - coins) + "金币");
        }
        coins -= amount;
        return coins;
    }

    /** Times a tier may still be used in this run. */
    synchronized int tierLeft(int index) {
        return TIER_TIMES[index] - tierUses.getOrDefault(index, 0);
    }

    /** Withdraws coins worth a tier (in cents); refused for an unknown tier, no uses left or too few coins. */
    synchronized Withdrawal withdrawCoins(int cents, int accountType) throws Refused {
        int index = -1;
        for (int i = 0; i < TIER_CENTS.length; i++) {
            if (TIER_CENTS[i] == cents) {
                index = i;
            }
        }
        if (index < 0) {
            throw new Refused(ERR_PARAM, "提现金额错误");
        }
        if (tierLeft(index) <= 0) {
            throw new Refused(ERR_USED, "该档位提现次数已用完");
        }
        int cost = cents * COINS_PER_YUAN / 100;
        if (coins < cost) {
            throw new Refused(ERR_BALANCE, "金币不足，还差" + (cost - coins) + "金币");
        }
        coins -= cost;
        tierUses.merge(index, 1, Integer::sum);
        return record(cents, accountType);
    }

    /** Withdraws cash from the balance; refused when it is more than the balance. */
    synchronized Withdrawal withdrawCash(int cents, int accountType) throws Refused {
        if (cents <= 0) {
            throw new Refused(ERR_PARAM, "提现金额错误");
        }
        if (cents > cashCents) {
            throw new Refused(ERR_BALANCE, "余额不足");
        }
        cashCents -= cents;
        return record(cents, accountType);
    }

    /**
     * Pays out a short withdrawal the app earned on its own: once per period, and not more than
     * the coin tier limit of 50 yuan.
     */
    synchronized Withdrawal withdrawPeriod(int cents, int period, int accountType) throws Refused {
        if (cents <= 0 || cents > TIER_CENTS[TIER_CENTS.length - 1]) {
            throw new Refused(ERR_PARAM, "提现金额错误");
        }
        if (periodsPaid.containsKey(period)) {
            throw new Refused(ERR_USED, "本期已提现");
        }
        periodsPaid.put(period, cents);
        return record(cents, accountType);
    }

    private Withdrawal record(int cents, int accountType) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
        Withdrawal w = new Withdrawal(nextId++, cents, accountType, time);
        withdrawals.add(0, w);
        return w;
    }

    synchronized List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    /**
     * Hands out a red packet: a quarter of what the cash still lacks to the threshold (at least
     * one cent), so packets shrink as the balance nears it.
     */
    synchronized Packet newPacket() {
        int lack = CASH_THRESHOLD_YUAN * 100 - cashCents;
        Packet p = new Packet("hb" + nextId++, Math.max(1, lack / 4));
        packets.put(p.id, p);
        return p;
    }

    /** Receives a red packet into the cash balance; each packet once. Returns the cents received. */
    synchronized int receivePacket(String id) throws Refused {
        Packet p = id == null ? null : packets.remove(id);
        if (p == null) {
            throw new Refused(ERR_USED, "红包不存在或已领取");
        }
        cashCents += p.cents;
        return p.cents;
    }

    /** Hands out up to four coin bubbles for the home page; each pays 10 to 25 coins. */
    synchronized Map<Integer, Integer> newBubbles(int count) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < Math.min(count, 4); i++) {
            int id = nextId++;
            bubbles.put(id, 10 + 5 * (id % 4));
            out.put(id, bubbles.get(id));
        }
        return out;
    }

    /** Claims a home bubble into the coins; each bubble once. Returns the coins paid. */
    synchronized int claimBubble(int id) throws Refused {
        Integer paid = bubbles.remove(id);
        if (paid == null) {
            throw new Refused(ERR_USED, "奖励已领取");
        }
        coins += paid;
        return paid;
    }

    /** Stores the level the app reports for a game type; levels only go up. */
    synchronized void setLevel(int type, int level) {
        levels.merge(type, level, Math::max);
    }

    /** Highest level reported for any game type. */
    synchronized int topLevel() {
        int top = 0;
        for (int l : levels.values()) {
            top = Math.max(top, l);
        }
        return top;
    }

    /** Binds a messaging-app login code to the account. Refused for an empty code. */
    synchronized void bindLogin(String code) throws Refused {
        if (code == null || code.isEmpty()) {
            throw new Refused(ERR_PARAM, "授权码为空");
        }
        openId = "o" + Integer.toHexString(code.hashCode());
        nickname = "用户" + openId.substring(1, Math.min(7, openId.length()));
    }

    /** The device id the app first sent in this run; later requests without one keep it. */
    synchronized String deviceId(String sent) {
        if (deviceId.isEmpty() && sent != null) {
            deviceId = sent;
        }
        return deviceId;
    }

    synchronized String openId() {
        return openId;
    }

    synchronized String nickname() {
        return nickname;
    }

    /** Counts one device check for an id and returns how often it was checked in this run. */
    synchronized int checkDevice(String did) {
        return deviceChecks.merge(did, 1, Integer::sum);
    }

    /** Marks every device checked so far as a cheating device, as the operators' block list does. */
    synchronized void flagCheckedDevices() {
        flaggedDevices.addAll(deviceChecks.keySet());
    }

    /** Whether the device of this query id is on the block list. */
    synchronized boolean isFlagged(String did) {
        return flaggedDevices.contains(did);
    }

    /** Milliseconds left until midnight, the daily reset of packets and tiers. */
    static long msToMidnight() {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() - now;
    }
}
