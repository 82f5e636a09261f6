/*
 * Stand-in for the app's backend server, which can't be had: every endpoint the app calls,
 * each a small function from request params to a reply computed from the Store.
 * Replies follow the shapes the app parses: mutations {"code":0,...}, failures
 * {"code":<n>,"status":"<message>"}, durations "H.MM", flags 0/1, emails in user arrays.
 */
package backend;

import backend.Store.Comment;
import backend.Store.Invite;
import backend.Store.MainTask;
import backend.Store.Notice;
import backend.Store.Project;
import backend.Store.SubTask;
import backend.Store.Task;
import backend.Store.TimeLog;
import backend.Store.Workspace;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.hm;

final class Api {
    /** Thrown by the helpers; the server answers {"code":code,"status":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** One request: path plus merged query/body params (already URL-decoded). */
    static final class Req {
        final String method, path;
        final Map<String, String> params;

        Req(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        boolean has(String k) { return params.containsKey(k); }

        String s(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        String need(String k) {
            String v = s(k).trim();
            if (v.isEmpty()) throw new Fail(1, "Missing " + k);
            return v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int id(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail(1, "Invalid " + k + " '" + s(k) + "'");
            }
        }

        String email(String k) { return Store.cleanEmail(s(k)); }

        /** A duration param: whole minutes ("150"), or "H.MM" / "H:MM". */
        int minutes(String k) {
            int m = duration(s(k), false);
            if (m < 0) throw new Fail(1, "Invalid time '" + s(k) + "'");
            return m;
        }

        /** A JSON-array-of-objects param such as users=[{"email":..}]. */
        List<Map<String, Object>> rows(String k) {
            List<Map<String, Object>> out = new ArrayList<>();
            try {
                Object v = Json.parse(s(k).trim().isEmpty() ? "[]" : s(k));
                for (Object o : (List<?>) v) if (o instanceof Map<?, ?> m) out.add(cast(m));
            } catch (IllegalArgumentException | ClassCastException e) {
                throw new Fail(1, "Invalid " + k + ": " + e.getMessage());
            }
            return out;
        }
    }

    static final String DEFAULT_MAIN_TASK = "General";

    final Store st;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();

    Api(Store st) {
        this.st = st;
        accountsAndWorkspaces();
        projects();
        csvProjects();
        tasks();
        subTasks();
        notices();
        commentsAndLogs();
        pendingAndUnassigned();
    }

    private void on(String path, Function<Req, Object> h) { routes.put(path, h); }

    // ---- reply helpers ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok() { return obj("code", 0); }

    static Map<String, Object> err(int code, String status) { return obj("code", code, "status", status); }

    static <T> T need(T x, String what) {
        if (x == null) throw new Fail(1, what + " not found");
        return x;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Map<?, ?> m) { return (Map<String, Object>) m; }

    static int flag(boolean b) { return b ? 1 : 0; }

    static List<String> userArr(String email) { return List.of(email == null ? "" : email); }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static int toInt(Object o) {
        if (o instanceof Number n) return n.intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            throw new Fail(1, "Invalid id '" + o + "'");
        }
    }

    /** "150" -> 150 (or 150 h when bareIsHours), "2.30"/"2:30" -> 150; -1 when invalid. */
    static int duration(String v, boolean bareIsHours) {
        Matcher m = Pattern.compile("(\\d+)(?:[.:](\\d{1,2}))?").matcher(v == null ? "" : v.trim());
        if (!m.matches()) return -1;
        int h = Integer.parseInt(m.group(1)), min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if (min >= 60) return -1;
        return m.group(2) == null && !bareIsHours ? h : h * 60 + min;
    }

    // ---- state helpers ----

    private Workspace ws(Req r) { return need(st.workspace(r.num("wk_id", -1)), "Workspace"); }

    private Project project(int id) { return need(st.project(id), "Project"); }

    private Task task(int id) { return need(st.task(id), "Task"); }

    private SubTask sub(int id) { return need(st.subTask(id), "Sub-task"); }

    private Notice notice(int id) { return need(st.notice(id), "Notice task"); }

    private static boolean live(Project p) { return p != null && !p.draft && !p.archived; }

    private String projectName(int projectId) {
        Project p = st.project(projectId);
        return p == null ? "" : p.name;
    }

    private List<Task> tasksOf(Project p, Predicate<Task> f) {
        return st.all(st.tasks, t -> t.projectId == p.id && f.test(t));
    }

    /** Task rows of param project_id ([] for an unknown project). */
    private List<Object> projectTasks(Req r, Predicate<Task> f) {
        int pid = r.num("project_id", -1);
        return taskRows(st.all(st.tasks, t -> t.projectId == pid && f.test(t)));
    }

    private List<SubTask> subsOf(Task t) { return st.all(st.subTasks, s -> s.taskId == t.id); }

    private static boolean manager(Workspace w, String email) {
        Integer t = w.members.get(email);
        return email.equals(w.admin) || (t != null && t == Store.CO_ADMIN);
    }

    private void checkMember(Workspace w, String email) {
        if (!email.isEmpty() && !w.members.containsKey(email))
            throw new Fail(1, email + " is not a member of the workspace");
    }

    /** Assignees become project members, so they show in /users/ and /get_all_project/?email=. */
    private void assign(Project p, String email) {
        if (p != null && !email.isEmpty()) p.members.add(email);
    }

    private int subTotal(Task t) {
        int sum = 0;
        for (SubTask s : subsOf(t)) sum += s.estimate;
        return sum;
    }

    /** Minutes of the task not yet given to other sub-tasks or logged on the task itself. */
    private int left(Task t, SubTask except) {
        int left = t.estimate - t.logged;
        for (SubTask s : subsOf(t)) if (s != except) left -= s.estimate;
        return left;
    }

    /** Logged time up to the estimate is "actual", the overflow "extended". */
    private static int actual(int estimate, int logged) { return Math.min(logged, Math.max(estimate, 0)); }

    private static int extended(int estimate, int logged) { return logged - actual(estimate, logged); }

    private Project newProject(Workspace w, String name, String client, String creator, boolean draft) {
        Project p = new Project();
        p.id = st.nextId("project");
        p.workspaceId = w.id;
        p.name = name;
        p.client = client;
        p.creator = creator;
        p.draft = draft;
        p.members.add(w.admin);
        if (w.members.containsKey(creator)) p.members.add(creator);
        st.projects.add(p);
        mainTask(p, DEFAULT_MAIN_TASK);
        if (!client.isEmpty() && st.clients.stream().noneMatch(client::equalsIgnoreCase)) st.clients.add(client);
        return p;
    }

    /** The project's main task with that name (or id); empty -> the first; unknown -> created. */
    private MainTask mainTask(Project p, String name) {
        List<MainTask> mains = st.all(st.mainTasks, m -> m.projectId == p.id);
        String n = name == null ? "" : name.trim();
        for (MainTask m : mains) if (m.name.equalsIgnoreCase(n) || String.valueOf(m.id).equals(n)) return m;
        if (n.isEmpty() && !mains.isEmpty()) return mains.get(0);
        MainTask m = new MainTask();
        m.id = st.nextId("main");
        m.projectId = p.id;
        m.name = n.isEmpty() ? DEFAULT_MAIN_TASK : n;
        st.mainTasks.add(m);
        return m;
    }

    private void deleteTask(Task t) {
        st.subTasks.removeIf(s -> s.taskId == t.id);
        st.comments.removeIf(c -> c.taskId == t.id);
        st.tasks.remove(t);
    }

    private void deleteProject(Project p) {
        for (Task t : tasksOf(p, t -> true)) deleteTask(t);
        for (Notice n : st.all(st.notices, n -> n.projectId == p.id)) st.comments.removeIf(c -> c.noticeId == n.id);
        st.notices.removeIf(n -> n.projectId == p.id);
        st.mainTasks.removeIf(m -> m.projectId == p.id);
        st.projects.remove(p);
    }

    // ---- row builders ----

    private Map<String, Object> taskRow(Task t) {
        return obj("id", t.id, "task_name", t.name, "estimate_time", hm(t.estimate),
                "actual_logged_time", hm(actual(t.estimate, t.logged)),
                "extended_logged_time", hm(extended(t.estimate, t.logged)),
                "total_sub_hour", hm(subTotal(t)), "users", userArr(t.assignee),
                "project_name", projectName(t.projectId), "project_id", t.projectId, "completed", flag(t.completed));
    }

    private Map<String, Object> subRow(SubTask s) {
        return obj("id", s.id, "task_name", s.name, "estimate_time", hm(s.estimate),
                "actual_logged_time", hm(actual(s.estimate, s.logged)),
                "extended_logged_time", hm(extended(s.estimate, s.logged)), "total_sub_hour", "0.00",
                "users", userArr(s.assignee), "task_id", s.taskId, "completed", flag(s.completed));
    }

    private Map<String, Object> noticeRow(Notice n) {
        return obj("id", n.id, "task_name", n.name, "nt_name", n.name, "project_name", projectName(n.projectId),
                "project_id", n.projectId, "priority", n.priority, "estimate_time", hm(n.estimate),
                "actual_logged_time", hm(actual(n.estimate, n.logged)),
                "extended_logged_time", hm(extended(n.estimate, n.logged)), "total_sub_hour", "0.00",
                "users", userArr(n.assignee), "completed", flag(n.completed));
    }

    private List<Object> rows(List<?> items, Function<Object, Map<String, Object>> f) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) out.add(f.apply(o));
        return out;
    }

    private List<Object> taskRows(List<Task> l) { return rows(l, o -> taskRow((Task) o)); }

    private List<Object> subRows(List<SubTask> l) { return rows(l, o -> subRow((SubTask) o)); }

    private List<Object> noticeRows(List<Notice> l) { return rows(l, o -> noticeRow((Notice) o)); }

    // ---- accounts, workspaces, members, join requests ----

    private void accountsAndWorkspaces() {
        on("/login/", r -> {
            String pw = st.accounts.get(r.email("email"));
            return pw != null && pw.equals(r.s("password"))
                    ? obj("code", 0, "status", "Login successful") : err(1, "Invalid email or password");
        });
        on("/check_user/", r -> {
            int uid = st.userId(r.email("email"));
            return uid > 0 ? obj("code", 0, "user_id", uid) : err(1, "No user found");
        });
        on("/check_workspace/", r -> st.workspaceByName(r.need("workspace_name")) == null
                ? ok() : err(1, "Workspace name already exists"));
        on("/create_workspace/", r -> {
            String admin = Store.cleanEmail(r.need("admin")), name = r.need("wk_name");
            if (st.workspaceByName(name) != null) return err(1, "Workspace name already exists");
            Workspace w = new Workspace();
            w.id = st.nextId("workspace");
            w.name = name;
            w.description = r.s("wk_desc");
            w.admin = admin;
            boolean paid = r.s("plan").trim().equalsIgnoreCase("paid");
            w.plan = paid ? "paid" : "free";
            w.validity = paid ? 365 : -1;
            w.userPaid = r.num("user_paid", paid ? 3 : 2);
            w.planStart = st.today();
            w.members.put(admin, Store.ADMIN);
            for (Map<String, Object> u : r.rows("users")) {
                String e = Store.cleanEmail(str(u.get("email")));
                if (!e.isEmpty() && !e.equals(admin))
                    w.members.putIfAbsent(e, "1".equals(str(u.get("invite"))) ? Store.INVITED : Store.USER);
            }
            st.workspaces.add(w);
            return obj("code", 0, "wk_id", w.id);
        });
        on("/get_workspace_detail/", r -> {
            Workspace w = st.workspace(r.num("wk_id", -1));
            if (w == null) return List.of();
            List<Object> users = new ArrayList<>();
            w.members.forEach((e, t) -> users.add(obj("email", e, "typeofuser", t)));
            return List.of(obj("id", w.id, "workspace_name", w.name, "work_descrip", w.description,
                    "date", String.valueOf(w.validity == -1 ? 0 : st.planDays(w)), "validaty", w.validity,
                    "plan", w.plan, "users", users, "admin", w.admin, "userpaid", w.userPaid));
        });
        on("/update_workspace/", r -> {
            Workspace w = ws(r);
            if (!manager(w, r.email("admin"))) return err(1, "Only the workspace admin can change it");
            Map<String, Integer> next = new LinkedHashMap<>();
            next.put(w.admin, Store.ADMIN);
            for (Map<String, Object> u : r.rows("users")) {
                String e = Store.cleanEmail(str(u.get("email")));
                if (e.isEmpty() || e.equals(w.admin)) continue;
                String invite = str(u.get("invite")), type = str(u.get("typeofuser"));
                Integer old = w.members.get(e);
                int t = "1".equals(invite) || (old != null && old == Store.INVITED && !"1".equals(type))
                        ? Store.INVITED : "1".equals(type) ? Store.CO_ADMIN : Store.USER;
                next.put(e, t);
            }
            w.members.clear();
            w.members.putAll(next);
            if ("t".equalsIgnoreCase(r.s("change_plan").trim())) {
                w.plan = "paid";
                w.validity = 365;
                w.planStart = st.today();
                w.userPaid = Math.max(3, next.size());
            }
            if (r.num("new_users", 0) > 0) w.userPaid = Math.max(w.userPaid, next.size());
            return obj("code", 0, "wk_id", w.id);
        });
        on("/renew_plan/", r -> {
            Workspace w = ws(r);
            if (!manager(w, r.email("admin"))) return err(1, "Only the workspace admin can renew the plan");
            w.plan = "paid";
            w.validity = 365;
            w.planStart = st.today();
            return obj("code", 0, "wk_id", w.id);
        });
        on("/workspace_by_user/", r -> {
            String e = r.email("email");
            List<Object> out = new ArrayList<>();
            for (Workspace w : st.workspaces) {
                if (!w.members.containsKey(e)) continue;
                List<String> co = new ArrayList<>();
                w.members.forEach((m, t) -> { if (t == Store.CO_ADMIN) co.add(m); });
                int count = st.all(st.projects, p -> p.workspaceId == w.id && live(p)).size();
                out.add(obj("workspace_name", w.name, "id", w.id, "count", count, "admin", w.admin,
                        "co_admin", co, "typeofuser", w.members.get(e)));
            }
            return out;
        });
        on("/workspace_list/", r -> {
            String e = r.email("email");
            List<Object> out = new ArrayList<>();
            for (Workspace w : st.workspaces)
                if (!w.members.containsKey(e)) out.add(obj("workspace_name", w.name, "id", w.id));
            return out;
        });
        on("/Wrkus/", r -> {
            Workspace w = st.workspace(r.num("wk_id", -1));
            return w == null ? List.of() : new ArrayList<>(w.members.keySet());
        });
        on("/Wuser_check/", r -> ws(r).members.containsKey(r.email("email"))
                ? ok() : err(1, "User is not a member of this workspace"));
        on("/check_workspace_user_task/", r -> {
            Workspace w = ws(r);
            String e = r.email("email");
            int tasks = 0, subs = 0, notices = 0;
            for (Task t : st.tasks) {
                Project p = st.project(t.projectId);
                if (!live(p) || p.workspaceId != w.id || t.archived) continue;
                if (!t.completed && t.assignee.equals(e)) tasks++;
                for (SubTask s : subsOf(t)) if (!s.completed && s.assignee.equals(e)) subs++;
            }
            for (Notice n : st.notices)
                if (n.workspaceId == w.id && live(st.project(n.projectId)) && !n.completed && !n.archived
                        && n.assignee.equals(e)) notices++;
            return List.of(obj("task_count", tasks, "sub_count", subs, "notice_count", notices));
        });
        on("/join_request/", r -> {
            String e = Store.cleanEmail(r.need("email")), raw = r.s("workspace").trim();
            Workspace w = null;
            for (String name : List.of(raw, raw.replace("%20", " "), raw.replace("%20", "+")))
                if (w == null) w = st.workspaceByName(name);
            if (w == null) return err(2, "Workspace not found");
            if (w.members.containsKey(e) && w.members.get(e) != Store.INVITED)
                return err(2, "You are already a member of this workspace");
            int wkId = w.id;
            if (!st.all(st.invites, i -> i.workspaceId == wkId && i.email.equals(e) && i.status == -1).isEmpty())
                return err(1, "Request already sent");
            Invite i = new Invite();
            i.id = st.nextId("invite");
            i.workspaceId = w.id;
            i.email = e;
            st.invites.add(i);
            return obj("code", 0, "invite_id", i.id);
        });
        on("/invite_list/", r -> {
            int wk = r.num("wk_id", -1);
            List<Object> out = new ArrayList<>();
            for (Invite i : st.all(st.invites, i -> i.workspaceId == wk))
                out.add(obj("workspace_name", st.workspace(wk).name, "id", wk, "status", i.status,
                        "invite_id", i.id, "invite_email", i.email));
            return out;
        });
        on("/accept_reject_request/", r -> {
            Invite i = need(st.invite(r.id("invite_id")), "Request");
            int status = r.id("status");
            if (status != 0 && status != 1) return err(1, "Invalid status " + status);
            if (i.status != -1 && i.status != status) return err(1, "Request already answered");
            i.status = status;
            Workspace w = st.workspace(i.workspaceId);
            if (status == 1 && w != null) w.members.merge(i.email, Store.USER, (o, n) -> o == Store.INVITED ? n : o);
            return obj("code", 0, "status_response", status);
        });
    }

    // ---- clients, projects, project members ----

    private void projects() {
        on("/client_list", r -> rows(st.clients, c -> obj("client_name", c)));
        on("/create_client/", r -> {
            String c = r.need("client_name");
            if (st.clients.stream().noneMatch(c::equalsIgnoreCase)) st.clients.add(c);
            return ok();
        });
        on("/create_project_without_csv/", r -> {
            Workspace w = ws(r);
            String name = r.need("project_name");
            if (st.projectByName(w.id, name) != null) return err(-1, "Project already exists");
            Project p = newProject(w, name, r.s("client_name").trim(), r.email("email"), false);
            return obj("code", 0, "project_id", p.id);
        });
        on("/get_all_project/", r -> {
            int wk = r.num("wk_id", -1);
            String e = r.email("email");
            List<Object> out = new ArrayList<>();
            for (Project p : st.projects) {
                if (p.workspaceId != wk || !live(p) || (!e.isEmpty() && !p.members.contains(e))) continue;
                out.add(obj("project_name", p.name, "id", p.id, "no_of_task", tasksOf(p, t -> true).size(),
                        "completed", flag(p.completed), "default_flag", 1, "client_name", p.client));
            }
            return out;
        });
        on("/pending_list_p/", r -> {
            int wk = r.num("wk_id", -1);
            return rows(st.all(st.projects, p -> p.workspaceId == wk && live(p)),
                    o -> obj("project_name", ((Project) o).name, "id", ((Project) o).id));
        });
        on("/edit_project_name/", r -> {
            Project p = project(r.id("id"));
            String name = r.s("project_name").trim();
            if (name.isEmpty()) return err(2, "Project name cannot be empty");
            Project other = st.projectByName(p.workspaceId, name);
            if (other != null && other != p) return err(1, "Project name already exists");
            p.name = name;
            return ok();
        });
        on("/delete_project/", r -> {
            deleteProject(project(r.id("id")));
            return ok();
        });
        on("/finish_project/", r -> {
            project(r.id("project_id")).completed = true;
            return ok();
        });
        on("/archive_project/", r -> {
            project(r.id("project_id")).archived = true;
            return ok();
        });
        on("/get_project_user/", r -> {
            Project p = st.project(r.num("project_id", -1));
            Workspace w = p == null ? null : st.workspace(p.workspaceId);
            if (w == null) return List.of();
            List<Object> users = new ArrayList<>();
            for (String e : membersAdminFirst(p, w)) users.add(obj("email", e, "typeofuser", w.members.get(e)));
            return List.of(obj("admin", w.admin, "project_id", p.id, "users", users));
        });
        on("/update_user_list/", r -> {
            Project p = project(r.id("project_id"));
            Workspace w = st.workspace(p.workspaceId);
            Set<String> next = new LinkedHashSet<>();
            next.add(w.admin);
            for (Map<String, Object> u : r.rows("users")) {
                String e = Store.cleanEmail(str(u.get("email")));
                if (e.isEmpty()) continue;
                if (!w.members.containsKey(e) && !p.members.contains(e))
                    return err(1, e + " is not a member of the workspace");
                next.add(e);
            }
            p.members.clear();
            p.members.addAll(next);
            return obj("code", 0, "wk_id", w.id);
        });
        on("/users/", r -> {
            int wk = r.num("wk_id", -1);
            Project p = r.num("project_id", -1) > 0 ? st.project(r.num("project_id", -1))
                    : st.projectByName(wk, r.s("project_name"));
            Workspace w = p == null ? null : st.workspace(p.workspaceId);
            if (w == null) return List.of();
            List<Object> out = new ArrayList<>();
            for (String e : membersAdminFirst(p, w)) {
                int role = w.members.get(e);
                out.add(obj("user", e, "co_admin", e.equals(w.admin) ? 0 : role == Store.CO_ADMIN ? 1 : 2,
                        "admin_email", w.admin));
            }
            return out;
        });
        on("/main_task/", r -> {
            int pid = r.num("project_id", -1);
            return rows(st.all(st.mainTasks, m -> m.projectId == pid),
                    o -> obj("id", ((MainTask) o).id, "main_task_name", ((MainTask) o).name));
        });
    }

    /** Project members that are still workspace members, the workspace admin first. */
    private List<String> membersAdminFirst(Project p, Workspace w) {
        List<String> out = new ArrayList<>();
        out.add(w.admin);
        for (String e : p.members) if (!e.equals(w.admin) && w.members.containsKey(e)) out.add(e);
        return out;
    }

    // ---- CSV draft projects ----

    private void csvProjects() {
        on("/project/upload/", r -> {
            Workspace w = st.workspace(r.num("wk_id", -1));
            if (w == null) return err(-2, "Workspace not found");
            String name = r.s("project_name").trim(), creator = r.email("user_id");
            if (name.isEmpty()) return err(-2, "Enter a project name");
            if (st.projectByName(w.id, name) != null) return err(-1, "Project already exists");
            List<Object[]> rows;
            try {
                rows = csvTasks(r.s("document"));
            } catch (Fail f) {
                return err(-3, f.getMessage());
            }
            for (Object[] row : rows)
                if (!((String) row[1]).isEmpty() && !w.members.containsKey((String) row[1]))
                    return err(-2, row[1] + " is not a member of the workspace");
            Project p = st.project(r.num("project_id", 0));
            if (p != null && p.draft && p.workspaceId == w.id) {
                for (Task t : tasksOf(p, t -> true)) deleteTask(t);
                p.name = name;
                p.client = r.s("client_id").trim();
            } else {
                p = newProject(w, name, r.s("client_id").trim(), creator, true);
            }
            MainTask main = mainTask(p, "");
            List<Object> reply = new ArrayList<>();
            for (Object[] row : rows) {
                Task t = new Task();
                t.id = st.nextId("task");
                t.projectId = p.id;
                t.mainTaskId = main.id;
                t.name = (String) row[0];
                t.assignee = (String) row[1];
                t.estimate = (Integer) row[2];
                st.tasks.add(t);
                assign(p, t.assignee);
                reply.add(obj(t.name, obj("user", t.assignee, "time", hm(t.estimate))));
            }
            return obj("code", 1, "status", "Uploaded " + rows.size() + " task(s)", "project_id", p.id, "task", reply);
        });
        on("/test/", r -> {
            Project p = st.project(r.num("product_id", -1));
            if (p == null) return obj("code", 1, "status", 0, "result", "Project not found");
            List<Task> list = tasksOf(p, t -> true);
            if (list.isEmpty()) return obj("code", 1, "status", 0, "result", "The project has no tasks");
            int total = 0;
            for (Task t : list) total += t.estimate;
            return obj("code", 0, "status", 1, "project_id", p.id, "task_count", list.size(),
                    "total_hours", hm(total), "max_date", finishDate(p).toString());
        });
        on("/test2/", r -> {
            Project p = project(r.id("product_id"));
            if (p.draft) {
                Project other = st.projectByName(p.workspaceId, p.name);
                if (other != null) return err(-1, "Project already exists");
                p.draft = false;
            }
            return obj("code", 0, "project_id", p.id);
        });
        on("/discard_project/", r -> {
            Project p = st.project(r.num("project_id", 0));
            if (p != null && p.draft) deleteProject(p);
            return ok();
        });
    }

    /**
     * Projected finish: the busiest assignee's open work in the workspace (this project included,
     * remaining = estimate - logged) at 8 hours per working day (Mon-Fri), starting today.
     */
    private LocalDate finishDate(Project p) {
        Map<String, Integer> load = new HashMap<>();
        for (Task t : st.tasks) {
            Project q = st.project(t.projectId);
            if (q == null || q.workspaceId != p.workspaceId || t.completed || t.archived) continue;
            if (q != p && (!live(q) || q.completed)) continue;
            load.merge(t.assignee, Math.max(0, t.estimate - t.logged), Integer::sum);
        }
        int max = load.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        int days = (max + 479) / 480;
        LocalDate d = st.today();
        while (isWeekend(d)) d = d.plusDays(1);
        for (int i = 1; i < days; ) {
            d = d.plusDays(1);
            if (!isWeekend(d)) i++;
        }
        return d;
    }

    private static boolean isWeekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /**
     * The uploaded CSV as rows {name, assignee email or "", minutes}. The document is Base64
     * (line breaks ignored) or, if it contains a comma, plain CSV. Columns task,user,time, or as
     * named by a header line; time "H.MM" / "H:MM" / whole hours.
     */
    static List<Object[]> csvTasks(String document) {
        String text = document == null ? "" : document;
        if (!text.contains(",")) {
            try {
                text = new String(Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/')),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Fail(-3, "Please upload a valid csv file");
            }
        }
        text = text.replace("\uFEFF", "");
        int nameCol = 0, userCol = 1, timeCol = 2, lineNo = 0;
        boolean first = true;
        List<Object[]> out = new ArrayList<>();
        for (String line : text.split("\r\n|\r|\n")) {
            lineNo++;
            if (line.trim().isEmpty()) continue;
            List<String> f = csvFields(line);
            if (first) {
                first = false;
                if (f.size() < 3 || duration(f.get(2), true) < 0) {
                    for (int i = 0; i < f.size(); i++) {
                        String h = f.get(i).toLowerCase();
                        if (h.contains("user") || h.contains("email") || h.contains("assign")) userCol = i;
                        else if (h.contains("time") || h.contains("hour") || h.contains("estimate")) timeCol = i;
                        else if (h.contains("task") || h.contains("name")) nameCol = i;
                    }
                    continue;
                }
            }
            int max = Math.max(nameCol, Math.max(userCol, timeCol));
            if (f.size() <= max) throw new Fail(-3, "Line " + lineNo + ": expected task,user,time");
            String name = f.get(nameCol).trim();
            int minutes = duration(f.get(timeCol), true);
            if (name.isEmpty() || minutes < 0) throw new Fail(-3, "Line " + lineNo + ": invalid task name or time");
            out.add(new Object[] {name, Store.cleanEmail(f.get(userCol)), minutes});
        }
        if (out.isEmpty()) throw new Fail(-3, "The csv file has no tasks");
        return out;
    }

    private static List<String> csvFields(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cur.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == ',' && !quoted) {
                out.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        out.add(cur.toString().trim());
        return out;
    }

    // ---- tasks ----

    private void tasks() {
        on("/task_save/", r -> {
            Project p = project(r.id("project_id"));
            Workspace w = st.workspace(p.workspaceId);
            String name = r.need("task_name"), user = r.email("user");
            checkMember(w, user);
            Task t = new Task();
            t.estimate = r.minutes("time_estimate");
            t.id = st.nextId("task");
            t.projectId = p.id;
            t.mainTaskId = mainTask(p, r.s("id")).id;
            t.name = name;
            t.description = r.s("task_descrip");
            t.links = r.s("task_links");
            t.assignee = user;
            st.tasks.add(t);
            assign(p, user);
            return obj("code", 0, "id", t.id);
        });
        on("/task_update/", r -> {
            Task t = task(r.id("id"));
            Project p = st.project(t.projectId);
            String name = r.s("task_name").trim();
            if (r.has("task_name") && name.isEmpty()) return err(1, "Enter a task name");
            if (r.has("user")) checkMember(st.workspace(p.workspaceId), r.email("user"));
            if (r.has("time_estimate")) t.estimate = r.minutes("time_estimate");
            if (!name.isEmpty()) t.name = name;
            if (r.has("task_descrip")) t.description = r.s("task_descrip");
            if (r.has("task_links")) t.links = r.s("task_links");
            if (r.has("user")) t.assignee = r.email("user");
            if (r.has("main_id")) t.mainTaskId = mainTask(p, r.s("main_id")).id;
            assign(p, t.assignee);
            return ok();
        });
        on("/task_detail/", r -> {
            Task t = task(r.id("task_id"));
            MainTask m = st.mainTask(t.mainTaskId);
            return obj("id", t.id, "Task_Name", t.name, "task_descrip", t.description,
                    "task_links", t.links, "estimate_time", hm(t.estimate), "completed", flag(t.completed),
                    "archived", flag(t.archived), "user", userArr(t.assignee), "email", t.assignee,
                    "actual_logged_time", hm(actual(t.estimate, t.logged)),
                    "extended_logged_time", hm(extended(t.estimate, t.logged)), "total_sub_hour", hm(subTotal(t)),
                    "main_id", m == null ? 0 : m.id, "main_task_name", m == null ? "" : m.name,
                    "project_id", t.projectId, "project_name", projectName(t.projectId));
        });
        on("/task_detailed/", r -> projectTasks(r, t -> !t.completed && !t.archived));
        on("/task_detailed_completed/", r -> projectTasks(r, t -> t.completed && !t.archived));
        on("/task_detailed_archived/", r -> projectTasks(r, t -> t.archived));
        on("/my_task_list/", r -> {
            String e = r.email("email");
            return projectTasks(r, t -> !t.completed && !t.archived && t.assignee.equals(e));
        });
        on("/mark_complete_task/", r -> {
            task(r.id("id")).completed = !r.s("completed").trim().equalsIgnoreCase("false");
            return ok();
        });
        on("/task_archive/", r -> {
            task(r.id("id")).archived = true;
            return ok();
        });
        on("/unarchive_task/", r -> {
            task(r.id("id")).archived = false;
            return ok();
        });
        on("/delete_task/", r -> {
            deleteTask(task(r.id("id")));
            return ok();
        });
    }

    // ---- sub-tasks ----

    private void subTasks() {
        on("/sub_task_save1/", r -> {
            Task t = task(r.id("id"));
            String name = r.s("sub_task_name").trim();
            if (name.isEmpty()) return err(-1, "Enter a sub-task name");
            int est = r.minutes("time_estimate"), left = left(t, null);
            if (est <= 0) return err(-1, "The estimate must be more than zero");
            if (est > left)
                return err(-1, "The estimate is more than the time left on the task (" + hm(Math.max(0, left)) + ")");
            SubTask s = new SubTask();
            s.id = st.nextId("sub");
            s.taskId = t.id;
            s.name = name;
            s.description = r.s("sub_task_descrip");
            s.estimate = est;
            s.assignee = t.assignee;
            st.subTasks.add(s);
            return obj("code", 0, "id", s.id);
        });
        on("/sub_update1/", r -> {
            SubTask s = sub(r.id("id"));
            Task t = st.task(s.taskId);
            String name = r.s("sub_task_name").trim();
            if (r.has("sub_task_name") && name.isEmpty()) return err(-1, "Enter a sub-task name");
            if (r.s("time_not_change").trim().equalsIgnoreCase("true")) {
                int est = r.minutes("time_estimate"), left = left(t, s);
                if (est <= 0) return err(-1, "The estimate must be more than zero");
                if (est < s.logged) return err(-1, "The estimate is less than the time already logged (" + hm(s.logged) + ")");
                if (est > left)
                    return err(-1, "The estimate is more than the time left on the task (" + hm(Math.max(0, left)) + ")");
                s.estimate = est;
            }
            if (!name.isEmpty()) s.name = name;
            if (r.has("sub_task_descrip")) s.description = r.s("sub_task_descrip");
            return ok();
        });
        on("/sub_detail/", r -> {
            int subId = r.num("sub_id", -1), taskId = r.num("task_id", -1);
            List<SubTask> list = subId > 0 ? st.all(st.subTasks, s -> s.id == subId)
                    : st.all(st.subTasks, s -> s.taskId == taskId);
            return rows(list, o -> {
                SubTask s = (SubTask) o;
                return obj("id", s.id, "Task_Name", s.name, "completed", flag(s.completed),
                        "task_descrip", s.description, "estimate_time", hm(s.estimate),
                        "actual_logged_time", hm(actual(s.estimate, s.logged)),
                        "extended_logged_time", hm(extended(s.estimate, s.logged)),
                        "user", userArr(s.assignee), "task_id", s.taskId);
            });
        });
        on("/sub_detail_id/", r -> {
            SubTask s = sub(r.id("sub_id"));
            return obj("id", s.id, "Task_Name", s.name, "task_descrip", s.description,
                    "estimate_time", hm(s.estimate), "actual_logged_time", hm(s.logged),
                    "hours", hm(left(st.task(s.taskId), s)), "task_id", s.taskId);
        });
        on("/sub_mark_complete_task1/", r -> {
            sub(r.id("id")).completed = !r.s("completed").trim().equalsIgnoreCase("false");
            return ok();
        });
        on("/sub_task_delete/", r -> {
            st.subTasks.remove(sub(r.id("id")));
            return ok();
        });
    }

    // ---- notice tasks ----

    private void notices() {
        on("/notice_board_save/", r -> {
            Workspace w = ws(r);
            Notice n = new Notice();
            n.workspaceId = w.id;
            applyNotice(r, n, w);
            n.id = st.nextId("notice");
            st.notices.add(n);
            return obj("code", 0, "id", n.id);
        });
        on("/notice_board_update/", r -> {
            Notice n = notice(r.id("id"));
            applyNotice(r, n, st.workspace(n.workspaceId));
            return ok();
        });
        on("/notice_task_id/", r -> {
            Notice n = notice(r.id("task_id"));
            return obj("id", n.id, "nt_name", n.name, "nt_descrip", n.description, "nt_links", n.links,
                    "estimate_time", hm(n.estimate), "project_name", projectName(n.projectId),
                    "project_id", n.projectId, "user", userArr(n.assignee), "priority", n.priority,
                    "completed", flag(n.completed), "archived", flag(n.archived),
                    "actual_logged_time", hm(actual(n.estimate, n.logged)),
                    "extended_logged_time", hm(extended(n.estimate, n.logged)));
        });
        on("/notice_mark_complete_task1/", r -> {
            notice(r.id("id")).completed = !r.s("completed").trim().equalsIgnoreCase("false");
            return ok();
        });
        on("/notice_archive/", r -> {
            notice(r.id("id")).archived = true;
            return ok();
        });
        on("/notice_unarchive/", r -> {
            notice(r.id("id")).archived = false;
            return ok();
        });
        on("/notice_archive_list/", r -> {
            int wk = r.num("wk_id", -1);
            return rows(st.all(st.notices, n -> n.workspaceId == wk && n.archived), o -> {
                Notice n = (Notice) o;
                return obj("id", n.id, "nt_name", n.name, "project_name", projectName(n.projectId),
                        "estimate_time", n.estimate, "priority", n.priority, "completed", flag(n.completed));
            });
        });
        on("/notice_list/", r -> {
            int wk = r.num("wk_id", -1);
            String e = r.email("email");
            return noticeRows(st.all(st.notices, n -> n.workspaceId == wk && !n.archived
                    && live(st.project(n.projectId)) && (e.isEmpty() || n.assignee.equals(e))));
        });
    }

    /** Fields of /notice_board_save/ and /notice_board_update/ (project_id = project NAME). */
    private void applyNotice(Req r, Notice n, Workspace w) {
        String name = r.has("task_name") || n.name == null ? r.need("task_name") : n.name;
        Project p = n.name == null || r.has("project_id") ? st.projectByName(w.id, r.s("project_id")) : st.project(n.projectId);
        if (p == null && r.num("project_id", -1) > 0) p = st.project(r.num("project_id", -1));
        if (p == null || p.workspaceId != w.id) throw new Fail(1, "Project '" + r.s("project_id") + "' not found");
        String user = r.has("user") ? r.email("user") : n.assignee;
        checkMember(w, user);
        int est = r.has("time_estimate") || n.name == null ? r.minutes("time_estimate") : n.estimate;
        String priority = r.s("priority").trim();
        n.name = name;
        n.projectId = p.id;
        n.estimate = est;
        n.assignee = user;
        if (!priority.isEmpty()) n.priority = priority;
        if (r.has("task_descrip")) n.description = r.s("task_descrip");
        if (r.has("task_links")) n.links = r.s("task_links");
        assign(p, user);
    }

    // ---- comments and time logs ----

    private void commentsAndLogs() {
        on("/add_comment/", r -> {
            String msg = r.s("comment_msg").trim();
            if (msg.isEmpty()) return err(-1, "Comment cannot be empty");
            int taskId = r.num("task_id", -1), noticeId = r.num("notice_id", -1);
            Comment c = new Comment();
            if (taskId > 0) c.taskId = task(taskId).id;
            else if (noticeId > 0) c.noticeId = notice(noticeId).id;
            else return err(-1, "No task or notice task given");
            c.id = st.nextId("comment");
            c.user = r.email("user_email");
            c.message = r.s("comment_msg");
            st.comments.add(c);
            return obj("code", 0, "id", c.id);
        });
        on("/view_task_comment/", r -> comments(c -> c.taskId == r.num("task_id", -1)));
        on("/view_notice_comment/", r -> comments(c -> c.noticeId == r.num("notice_id", -1)));

        on("/log_task/", r -> {
            Task t = task(r.id("id"));
            TimeLog l = logEntry(r);
            t.logged += l.minutes;
            Project p = st.project(t.projectId);
            return record(l, "task", t.id, p.workspaceId, t.name, p.name);
        });
        on("/sub_task_log1/", r -> {
            SubTask s = sub(r.id("id"));
            TimeLog l = logEntry(r);
            if (s.logged + l.minutes > s.estimate)
                return err(1, "Cannot log more than the estimated time (" + hm(Math.max(0, s.estimate - s.logged)) + " left)");
            s.logged += l.minutes;
            Project p = st.project(st.task(s.taskId).projectId);
            return record(l, "sub", s.id, p.workspaceId, s.name, p.name);
        });
        on("/notice_log_task1/", r -> {
            Notice n = notice(r.id("id"));
            TimeLog l = logEntry(r);
            n.logged += l.minutes;
            return record(l, "notice", n.id, n.workspaceId, n.name, projectName(n.projectId));
        });
        on("/task_logged_user/", r -> logList(r, "task"));
        on("/sub_task_log/", r -> logList(r, "sub"));
        on("/notice_log/", r -> logList(r, "notice"));
    }

    private List<Object> comments(Predicate<Comment> f) {
        return rows(st.all(st.comments, f), o -> {
            Comment c = (Comment) o;
            return obj("id", c.id, "comment_msg", c.message, "user", c.user);
        });
    }

    /** A validated, not yet stored log: minutes = actual_logged_time, else hours*60+mins (> 0). */
    private TimeLog logEntry(Req r) {
        TimeLog l = new TimeLog();
        l.minutes = r.s("actual_logged_time").trim().isEmpty()
                ? r.num("hours", 0) * 60 + r.num("mins", 0) : r.minutes("actual_logged_time");
        if (l.minutes <= 0) throw new Fail(1, "Logged time must be more than zero");
        String d = r.s("date").trim();
        try {
            l.date = d.isEmpty() ? st.today() : LocalDate.parse(d);
        } catch (DateTimeParseException e) {
            throw new Fail(1, "Invalid date '" + d + "'");
        }
        l.start = r.s("start_time");
        l.end = r.s("end_time");
        l.user = r.email("email");
        return l;
    }

    private Map<String, Object> record(TimeLog l, String kind, int itemId, int wkId, String item, String project) {
        l.id = st.nextId("log");
        l.kind = kind;
        l.itemId = itemId;
        l.workspaceId = wkId;
        l.itemName = item;
        l.projectName = project;
        st.logs.add(l);
        return obj("code", 0, "id", l.id);
    }

    /** Log entries of one kind; code=1 all users, else only email's; duration This_Week/Last_Week/Month. */
    private List<Object> logList(Req r, String kind) {
        int wk = r.num("wk_id", -1);
        String e = r.email("email");
        boolean everyone = r.s("code").trim().equals("1");
        LocalDate today = st.today(), monday = today.with(DayOfWeek.MONDAY), from, to;
        switch (r.s("duration").toLowerCase().replaceAll("[^a-z]", "")) {
            case "thisweek" -> { from = monday; to = monday.plusDays(6); }
            case "lastweek" -> { from = monday.minusDays(7); to = monday.minusDays(1); }
            case "month", "thismonth" -> { from = today.withDayOfMonth(1); to = today.withDayOfMonth(today.lengthOfMonth()); }
            default -> { from = LocalDate.MIN; to = LocalDate.MAX; }
        }
        List<Object> out = new ArrayList<>();
        for (TimeLog l : st.logs) {
            if (!l.kind.equals(kind) || (wk > 0 && l.workspaceId != wk) || (!everyone && !l.user.equals(e))
                    || l.date.isBefore(from) || l.date.isAfter(to)) continue;
            String[] names = currentNames(l);
            out.add(obj("id", l.itemId, "log_id", l.id, "task_name", names[0], "project_name", names[1],
                    "start_time", l.start, "end_time", l.end, "total_hours", hm(l.minutes), "user", l.user,
                    "log_date", l.date.toString()));
        }
        return out;
    }

    /** Item and project names as they are now (renames included), else as logged. */
    private String[] currentNames(TimeLog l) {
        switch (l.kind) {
            case "task" -> {
                Task t = st.task(l.itemId);
                if (t != null) return new String[] {t.name, projectName(t.projectId)};
            }
            case "sub" -> {
                SubTask s = st.subTask(l.itemId);
                Task t = s == null ? null : st.task(s.taskId);
                if (t != null) return new String[] {s.name, projectName(t.projectId)};
            }
            default -> {
                Notice n = st.notice(l.itemId);
                if (n != null) return new String[] {n.name, projectName(n.projectId)};
            }
        }
        return new String[] {l.itemName, l.projectName};
    }

    // ---- pending, unassigned, assign ----

    private void pendingAndUnassigned() {
        on("/pending_task/", r -> {
            Project p = st.projectByName(r.num("wk_id", -1), r.s("project_name"));
            return p == null ? List.of() : taskRows(tasksOf(p, t -> !t.completed && !t.archived));
        });
        on("/pending_sub_task/", r -> {
            Project p = st.projectByName(r.num("wk_id", -1), r.s("project_name"));
            if (p == null) return List.of();
            List<SubTask> out = new ArrayList<>();
            for (Task t : tasksOf(p, t -> !t.archived))
                for (SubTask s : subsOf(t)) if (!s.completed) out.add(s);
            return subRows(out);
        });
        on("/pending_notice_task/", r -> {
            Project p = st.projectByName(r.num("wk_id", -1), r.s("project_name"));
            return p == null ? List.of()
                    : noticeRows(st.all(st.notices, n -> n.projectId == p.id && !n.completed && !n.archived));
        });
        on("/unassigned_t/", r -> taskRows(openTasks(r.num("wk_id", -1), t -> t.assignee.isEmpty())));
        on("/unassigned_s/", r -> {
            List<SubTask> out = new ArrayList<>();
            for (Task t : openTasks(r.num("wk_id", -1), t -> true))
                for (SubTask s : subsOf(t)) if (!s.completed && s.assignee.isEmpty()) out.add(s);
            return subRows(out);
        });
        on("/unassigned_n/", r -> {
            int wk = r.num("wk_id", -1);
            return noticeRows(st.all(st.notices, n -> n.workspaceId == wk && live(st.project(n.projectId))
                    && !n.completed && !n.archived && n.assignee.isEmpty()));
        });
        on("/assign_task/", r -> {
            String e = r.email("email");
            if (e.isEmpty()) return err(1, "Enter the user's email");
            List<Object> items = new ArrayList<>();
            try {
                for (Object wrapper : (List<?>) Json.parse(r.s("tasks")))
                    for (Map.Entry<String, Object> en : cast((Map<?, ?>) wrapper).entrySet())
                        for (Object o : (List<?>) en.getValue()) {
                            int id = toInt(cast((Map<?, ?>) o).get("id"));
                            String k = en.getKey();
                            items.add(k.startsWith("sub") ? sub(id) : k.startsWith("notice") ? notice(id) : task(id));
                        }
            } catch (IllegalArgumentException | ClassCastException | NullPointerException ex) {
                return err(1, "Invalid task list");
            }
            if (items.isEmpty()) return err(1, "Select at least one task");
            for (Object o : items) checkMember(st.workspace(projectOfItem(o).workspaceId), e);
            for (Object o : items) {
                if (o instanceof Task t) t.assignee = e;
                else if (o instanceof SubTask s) s.assignee = e;
                else ((Notice) o).assignee = e;
                assign(projectOfItem(o), e);
            }
            return ok();
        });
    }

    private Project projectOfItem(Object o) {
        if (o instanceof Task t) return st.project(t.projectId);
        if (o instanceof SubTask s) return st.project(st.task(s.taskId).projectId);
        return st.project(((Notice) o).projectId);
    }

    /** Not completed, not archived tasks of the workspace's live projects. */
    private List<Task> openTasks(int wk, Predicate<Task> f) {
        return st.all(st.tasks, t -> {
            Project p = st.project(t.projectId);
            return live(p) && p.workspaceId == wk && !t.completed && !t.archived && f.test(t);
        });
    }
}
