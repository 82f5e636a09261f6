/*
 * Stand-in for the app's backend server, which can't be had: the in-memory state it keeps.
 * Plain public fields so tests in the same JVM can read (and, if they must, seed) what the
 * server holds. Durations are stored as whole minutes; emails are stored trimmed and lower-case.
 * Callers must hold the Store's monitor (the HTTP handlers synchronize on it).
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Store {
    /** Member roles (typeofuser). */
    public static final int ADMIN = 0, CO_ADMIN = 1, USER = 2, INVITED = 3;

    public static final class Workspace {
        public int id;
        public String name, description = "", admin, plan = "free";
        public int validity = -1, userPaid = 2;
        public LocalDate planStart;
        /** email -> typeofuser (ADMIN for the admin, CO_ADMIN, USER, INVITED), in join order. */
        public final Map<String, Integer> members = new LinkedHashMap<>();
    }

    /** A join request; status -1 pending, 0 rejected, 1 accepted. */
    public static final class Invite {
        public int id, workspaceId, status = -1;
        public String email;
    }

    public static final class Project {
        public int id, workspaceId;
        public String name, client = "", creator = "";
        /** draft = uploaded CSV not yet confirmed by /test2/. */
        public boolean draft, completed, archived;
        public final Set<String> members = new LinkedHashSet<>();
    }

    public static final class MainTask {
        public int id, projectId;
        public String name;
    }

    public static final class Task {
        public int id, projectId, mainTaskId;
        public String name, description = "", links = "", assignee = "";
        /** minutes; logged = sum of /log_task/ entries */
        public int estimate, logged;
        public boolean completed, archived;
    }

    public static final class SubTask {
        public int id, taskId;
        public String name, description = "", assignee = "";
        public int estimate, logged;
        public boolean completed;
    }

    public static final class Notice {
        public int id, workspaceId, projectId;
        public String name, description = "", links = "", assignee = "", priority = "Low";
        public int estimate, logged;
        public boolean completed, archived;
    }

    /** taskId / noticeId: 0 when not applicable. */
    public static final class Comment {
        public int id, taskId, noticeId;
        public String user, message;
    }

    /** kind: "task", "sub" or "notice"; itemId is the id of that item. */
    public static final class TimeLog {
        public int id, itemId, workspaceId, minutes;
        public String kind, start = "", end = "", user = "", itemName = "", projectName = "";
        public LocalDate date;
    }

    /** email -> password, in file order (user_id = position, from 1). */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    public final List<Workspace> workspaces = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    public final List<String> clients = new ArrayList<>();
    public final List<Project> projects = new ArrayList<>();
    public final List<MainTask> mainTasks = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<SubTask> subTasks = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<TimeLog> logs = new ArrayList<>();
    /** "Today" for plan days and log periods; tests may replace it with a fixed clock. */
    public Clock clock = Clock.systemDefaultZone();

    private final Map<String, Integer> seq = new HashMap<>();

    int nextId(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    public LocalDate today() {
        return LocalDate.now(clock);
    }

    /** Days since the plan (re)started; "date" of /get_workspace_detail/. */
    public int planDays(Workspace w) {
        return w.planStart == null ? 0 : (int) Math.max(0, ChronoUnit.DAYS.between(w.planStart, today()));
    }

    // ---- lookups (null when absent) ----

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    public Workspace workspace(int id) { return find(workspaces, w -> w.id == id); }
    public Invite invite(int id) { return find(invites, i -> i.id == id); }
    public Project project(int id) { return find(projects, p -> p.id == id); }
    public MainTask mainTask(int id) { return find(mainTasks, m -> m.id == id); }
    public Task task(int id) { return find(tasks, t -> t.id == id); }
    public SubTask subTask(int id) { return find(subTasks, s -> s.id == id); }
    public Notice notice(int id) { return find(notices, n -> n.id == id); }

    public Workspace workspaceByName(String name) {
        String n = name == null ? "" : name.trim();
        return find(workspaces, w -> w.name.equalsIgnoreCase(n));
    }

    /** A confirmed (non-draft) project of the workspace with that name, ignoring case. */
    public Project projectByName(int wkId, String name) {
        String n = name == null ? "" : name.trim();
        return find(projects, p -> p.workspaceId == wkId && !p.draft && p.name.equalsIgnoreCase(n));
    }

    public int userId(String email) {
        int i = 1;
        for (String e : accounts.keySet()) {
            if (e.equals(email)) return i;
            i++;
        }
        return 0;
    }

    public <T> List<T> all(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    /** Trimmed, lower-case email with the app's display suffixes cut off. */
    public static String cleanEmail(String s) {
        if (s == null) return "";
        for (String cut : new String[] {":-", " --", "(Co-Admin)", "(Admin)"}) {
            int i = s.indexOf(cut);
            if (i >= 0) s = s.substring(0, i);
        }
        return s.trim().toLowerCase();
    }

    /** Minutes as the app's "H.MM" string: 150 -> "2.30", 0 -> "0.00". */
    public static String hm(int minutes) {
        String sign = minutes < 0 ? "-" : "";
        int m = Math.abs(minutes);
        return sign + (m / 60) + "." + (m % 60 < 10 ? "0" : "") + (m % 60);
    }

    /** Loads "email,password" lines (blank lines, '#' comments and an "email,..." header skipped). */
    public void loadAccounts(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] f = line.split(",", 2);
            String email = cleanEmail(f[0]);
            if (f.length < 2 || email.isEmpty() || email.startsWith("#") || email.equals("email")) continue;
            accounts.put(email, f[1].trim());
        }
    }
}
