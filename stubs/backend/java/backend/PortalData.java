/*
 * Test stand-in for the app's PHP job-portal backend: the portal's data (job seekers, employers,
 * job offers, internships, trainings, applications) and the answer of each .php path.
 * Contract: ../shared/backend.md. Loaded fresh from /backend/data.json on the class path.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/** In-memory portal data; {@link #answer} computes the reply of one form POST. */
final class PortalData {

    /** A reply body: plain text or JSON, both UTF-8. */
    static final class Reply {
        final String contentType;
        final String body;

        Reply(String contentType, String body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final String APPLIED = "postul\u00e9";
    private static final String SELECTED = "s\u00e9lectionn\u00e9";
    private static final String[] EMPLOYER_KEYS = {"ID", "Name", "logo", "lastcnx"};
    private static final String[] APPLICATION_KEYS =
            {"id", "idoffre", "idcandidat", "type", "datepreselection", "dateselection"};
    /** Keys of a new offer / internship that the server sets itself, never from the form. */
    private static final String[] COMPUTED_OFFER_KEYS =
            {"Numero_offre", "Date_opperation", "MyDate", "IDentreprise", "Entreprise", "offre_validation", "etat"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonArray seekers;
    private final JsonArray employers;
    private final JsonArray offers;
    private final JsonArray internships;
    private final JsonArray trainings;
    private final JsonArray applications;
    /** Blank records (every key, "" or 0) used as the base of new records. */
    private final JsonObject seekerTemplate;
    private final JsonObject offerTemplate;
    private final JsonObject internshipTemplate;

    PortalData(String resource) throws IOException {
        JsonObject root;
        try (InputStream in = PortalData.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("data file not on the class path: " + resource);
            }
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        seekers = root.getAsJsonArray("demandeurs");
        employers = root.getAsJsonArray("employeurs");
        offers = root.getAsJsonArray("offres");
        internships = root.getAsJsonArray("stages");
        trainings = root.getAsJsonArray("formations");
        applications = root.getAsJsonArray("candidatures");
        seekerTemplate = blank(seekers.get(0).getAsJsonObject());
        offerTemplate = blank(offers.get(0).getAsJsonObject());
        internshipTemplate = blank(internships.get(0).getAsJsonObject());
    }

    /** The reply for a form POST to {@code path}, or null when no such path exists. */
    synchronized Reply answer(String path, Map<String, String> form) {
        switch (path) {
            case "/app/testvalidite.php":
                return text("Cl\u00e9 non valide : cette application n'est pas autoris\u00e9e.");
            case "/jobportal/login_demandeurs_jobportal.php":
                return loginSeeker(form);
            case "/jobportal/login_employeurs_jobportal.php":
                return loginEmployer(form);
            case "/jobportal/pwdlost_demandeurs_jobportal.php":
                return passwordLost(seekers, "nombredemander", form);
            case "/jobportal/pwdlost_employeurs_jobportal.php":
                return passwordLost(employers, "NIF", form);
            case "/portal/register_app.php":
                return registerSeeker(form);
            case "/portal/register_app_employeurs.php":
                return registerEmployer(form);
            case "/portal/exitdemandeur.php":
                return logOut(seekers, "nombredemander", form);
            case "/app/exitemployeur.php":
                return logOut(employers, "ID", form);
            case "/portal/nouveaux.php":
                return newOffers(form);
            case "/portal/offres.php":
                return offersForSeeker(offers, "emploi", form);
            case "/portal/stages.php":
                return offersForSeeker(internships, "stage", form);
            case "/jobagency/consulter_offres.php":
                return oneOffer(offers, form);
            case "/jobagency/consulter_stages.php":
                return oneOffer(internships, form);
            case "/jobagency/postuler_emploi.php":
                return apply(offers, "emploi", form);
            case "/jobagency/postuler_stages.php":
                return apply(internships, "stage", form);
            case "/portal/list_formations.php":
                return json(trainings);
            case "/app/nouveauxcandidatures.php":
                return newApplications(form);
            case "/app/messtages_test.php":
                return offersOfEmployer(offers, "OUVERT", "FERME", form);
            case "/app/messtages.php":
                return offersOfEmployer(internships, "ouvert", "ferme", form);
            case "/service/list_candidatures.php":
                return applicationsToEmployer(form);
            case "/app/list_candidats.php":
                return candidates(form);
            case "/app/selection.php":
                return select(form);
            case "/app/entretien.php":
                return interview(form);
            case "/jobagency/show_demandeurs.php":
                return json(seekers);
            case "/portal/loginnew.php":
                return oneSeeker(form);
            case "/api/search_demandeurs.php":
                return searchSeekers(form);
            case "/app/publier_offre.php":
                return publish(offers, offerTemplate, form);
            case "/app/publier_stage.php":
                return publish(internships, internshipTemplate, form);
            default:
                return null;
        }
    }

    // ---- accounts ----

    private Reply loginSeeker(Map<String, String> form) {
        String login = field(form, "number");
        String pwd = field(form, "pwd");
        for (JsonObject s : each(seekers)) {
            if ((login.equals(str(s, "nombredemander")) || login.equalsIgnoreCase(str(s, "e_mail")))
                    && !pwd.isEmpty() && pwd.equals(str(s, "pwd"))) {
                return json(arrayOf(s));
            }
        }
        return text("");
    }

    private Reply loginEmployer(Map<String, String> form) {
        String login = field(form, "number");
        String pwd = field(form, "pwd");
        for (JsonObject e : each(employers)) {
            if ((login.equals(str(e, "NIF")) || login.equalsIgnoreCase(str(e, "e_mail")))
                    && !pwd.isEmpty() && pwd.equals(str(e, "pwd"))) {
                return json(arrayOf(only(e, EMPLOYER_KEYS)));
            }
        }
        return text("");
    }

    private Reply passwordLost(JsonArray accounts, String numberKey, Map<String, String> form) {
        String email = field(form, "email");
        String number = field(form, "number");
        for (JsonObject a : each(accounts)) {
            if (!number.isEmpty() && number.equals(str(a, numberKey))
                    && !email.isEmpty() && email.equalsIgnoreCase(str(a, "e_mail"))) {
                // the recovery code the portal would mail to the account
                a.addProperty("codepwdlost", 100000 + random.nextInt(900000));
                return text("success");
            }
        }
        return text("error");
    }

    private Reply registerSeeker(Map<String, String> form) {
        String number = field(form, "number");
        String email = field(form, "email");
        if (anyEmpty(form, "number", "cin", "mobile", "email", "pwd") || wholeNumber(number) == null) {
            return text("errorinfos");
        }
        int n = wholeNumber(number);
        for (JsonObject s : each(seekers)) {
            if (email.equalsIgnoreCase(str(s, "e_mail")) || s.get("nombredemander").getAsInt() == n) {
                return text("emailexist");
            }
        }
        JsonObject s = seekerTemplate.deepCopy();
        String now = now();
        s.addProperty("nombredemander", n);
        s.addProperty("nom", field(form, "nom"));
        s.addProperty("cin", field(form, "cin"));
        s.addProperty("Tel_mobile", field(form, "mobile"));
        s.addProperty("e_mail", email);
        s.addProperty("pwd", field(form, "pwd"));
        s.addProperty("dateinscription", now);
        s.addProperty("lastcnx", now);
        seekers.add(s);
        return text("success");
    }

    private Reply registerEmployer(Map<String, String> form) {
        String nif = field(form, "nif");
        String email = field(form, "email");
        if (anyEmpty(form, "nif", "tel", "nom", "responsable", "mobile", "email", "pwd") || wholeNumber(nif) == null) {
            return text("errorinfos");
        }
        for (JsonObject e : each(employers)) {
            if (email.equalsIgnoreCase(str(e, "e_mail")) || nif.equals(str(e, "NIF"))) {
                return text("emailexist");
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("ID", nextId(employers, "ID"));
        e.addProperty("Name", field(form, "nom"));
        e.addProperty("logo", "");
        e.addProperty("lastcnx", now());
        e.addProperty("NIF", nif);
        e.addProperty("e_mail", email);
        e.addProperty("pwd", field(form, "pwd"));
        e.addProperty("tel", field(form, "tel"));
        e.addProperty("responsable", field(form, "responsable"));
        e.addProperty("mobile", field(form, "mobile"));
        e.addProperty("codepwdlost", 0);
        employers.add(e);
        return text("success");
    }

    private Reply logOut(JsonArray accounts, String idKey, Map<String, String> form) {
        String date = field(form, "DATE");
        JsonObject account = find(accounts, idKey, field(form, "NUMBER"));
        if (account == null || date.isEmpty()) {
            return text("error");
        }
        account.addProperty("lastcnx", date);
        return text("success");
    }

    // ---- job seeker ----

    private Reply newOffers(Map<String, String> form) {
        String since = field(form, "DATE");
        String today = today();
        Predicate<JsonObject> after = o -> str(o, "Date_opperation").compareTo(since) > 0;
        Predicate<JsonObject> ofToday = o -> str(o, "Date_opperation").startsWith(today);
        return text(count(offers, after) + ":" + count(internships, after) + ":"
                + count(offers, ofToday) + ":" + count(internships, ofToday));
    }

    private Reply offersForSeeker(JsonArray list, String type, Map<String, String> form) {
        String seeker = field(form, "number");
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(list)) {
            String etat = "";
            for (JsonObject a : each(applications)) {
                if (type.equals(str(a, "type")) && str(a, "idoffre").equals(str(o, "Numero_offre"))
                        && str(a, "idcandidat").equals(seeker)) {
                    etat = str(a, "dateselection").isEmpty() ? APPLIED : SELECTED;
                }
            }
            JsonObject copy = o.deepCopy();
            copy.addProperty("etat", etat);
            out.add(copy);
        }
        return json(out);
    }

    private Reply oneOffer(JsonArray list, Map<String, String> form) {
        JsonObject o = find(list, "Numero_offre", field(form, "NUMEROOFFRE"));
        return json(o == null ? new JsonArray() : arrayOf(o));
    }

    private Reply apply(JsonArray list, String type, Map<String, String> form) {
        JsonObject offer = find(list, "Numero_offre", field(form, "NUMEROOFFRE"));
        JsonObject seeker = find(seekers, "nombredemander", field(form, "NUMERO"));
        if (offer == null || seeker == null) {
            return text("error");
        }
        for (JsonObject a : each(applications)) {
            if (type.equals(str(a, "type")) && str(a, "idoffre").equals(str(offer, "Numero_offre"))
                    && str(a, "idcandidat").equals(str(seeker, "nombredemander"))) {
                return text("deja");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(applications, "id"));
        a.add("idoffre", offer.get("Numero_offre"));
        a.add("idcandidat", seeker.get("nombredemander"));
        a.addProperty("type", type);
        a.addProperty("datepreselection", "");
        a.addProperty("dateselection", "");
        a.addProperty("datecandidature", now());
        applications.add(a);
        return text("success");
    }

    // ---- employer ----

    private Reply newApplications(Map<String, String> form) {
        String since = field(form, "DATE");
        String employer = field(form, "number");
        int jobs = 0;
        int stages = 0;
        for (JsonObject a : each(applications)) {
            if (str(a, "datecandidature").compareTo(since) <= 0) {
                continue;
            }
            boolean job = "emploi".equals(str(a, "type"));
            JsonObject offer = find(job ? offers : internships, "Numero_offre", str(a, "idoffre"));
            if (offer != null && str(offer, "IDentreprise").equals(employer)) {
                if (job) {
                    jobs++;
                } else {
                    stages++;
                }
            }
        }
        return text(jobs + ":" + stages);
    }

    private Reply offersOfEmployer(JsonArray list, String open, String closed, Map<String, String> form) {
        String employer = field(form, "number");
        String today = today();
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(list)) {
            if (!str(o, "IDentreprise").equals(employer)) {
                continue;
            }
            String limit = str(o, "Date_limit");
            boolean passed = !limit.isEmpty() && !limit.startsWith("0000") && limit.compareTo(today) < 0;
            JsonObject copy = o.deepCopy();
            copy.addProperty("etat", passed ? closed : open);
            out.add(copy);
        }
        return json(out);
    }

    private Reply applicationsToEmployer(Map<String, String> form) {
        String employer = field(form, "number");
        JsonArray out = new JsonArray();
        for (JsonObject a : each(applications)) {
            JsonObject offer = find("emploi".equals(str(a, "type")) ? offers : internships,
                    "Numero_offre", str(a, "idoffre"));
            if (offer != null && str(offer, "IDentreprise").equals(employer)) {
                out.add(only(a, APPLICATION_KEYS));
            }
        }
        return json(out);
    }

    private Reply candidates(Map<String, String> form) {
        JsonArray out = new JsonArray();
        for (String pair : field(form, "number").split(",")) {
            String candidate = pair.split(":", 2)[0].trim();
            JsonObject s = candidate.isEmpty() ? null : find(seekers, "nombredemander", candidate);
            if (s != null) {
                out.add(s);
            }
        }
        return json(out);
    }

    private Reply select(Map<String, String> form) {
        JsonObject a = find(applications, "id", field(form, "NUMERO"));
        if (a == null) {
            return text("error");
        }
        if (str(a, "dateselection").isEmpty()) {
            a.addProperty("dateselection", now());
        }
        return text("success");
    }

    private Reply interview(Map<String, String> form) {
        JsonObject a = find(applications, "id", field(form, "NUMERO"));
        if (a == null || anyEmpty(form, "DATE", "HEURE")) {
            return text("error");
        }
        a.addProperty("datepreselection", field(form, "DATE") + " " + field(form, "HEURE"));
        return text("success");
    }

    private Reply oneSeeker(Map<String, String> form) {
        JsonObject s = find(seekers, "nombredemander", field(form, "number"));
        return json(s == null ? new JsonArray() : arrayOf(s));
    }

    private Reply searchSeekers(Map<String, String> form) {
        String genre = criterion(form, "GENRE");
        String poste = criterion(form, "POSTE");
        String diplome = criterion(form, "DIPLOME");
        Integer ageMin = criterion(form, "AGEMIN") == null ? null : leadingNumber(criterion(form, "AGEMIN"));
        Integer ageMax = criterion(form, "AGEMAX") == null ? null : leadingNumber(criterion(form, "AGEMAX"));
        JsonArray out = new JsonArray();
        for (JsonObject s : each(seekers)) {
            boolean match = (genre == null || sex(genre).equals(sex(str(s, "sexe"))))
                    && (poste == null || str(s, "professionrecherchee").toLowerCase(Locale.ROOT)
                            .contains(poste.toLowerCase(Locale.ROOT)))
                    && (diplome == null || diplome.equalsIgnoreCase(str(s, "diplome_etud")))
                    && (ageMin == null || s.get("age").getAsInt() >= ageMin)
                    && (ageMax == null || s.get("age").getAsInt() <= ageMax);
            for (String key : new String[] {"LANGUE1", "LANGUE2", "LANGUE3"}) {
                String language = criterion(form, key);
                match &= language == null || language.equalsIgnoreCase(str(s, "langues1"))
                        || language.equalsIgnoreCase(str(s, "langues2"))
                        || language.equalsIgnoreCase(str(s, "langues3"));
            }
            for (String key : new String[] {"PERMISB", "PERMISC", "PERMISD"}) {
                String licence = criterion(form, key);
                match &= licence == null || hasLicence(str(s, "categorie"), licence);
            }
            if (match) {
                out.add(s);
            }
        }
        return out.size() == 0 ? text("") : json(out);
    }

    private Reply publish(JsonArray list, JsonObject template, Map<String, String> form) {
        JsonObject employer = find(employers, "ID", field(form, "number"));
        if (employer == null || anyEmpty(form, "Offres", "Description", "Formation", "Lieu", "Date_limit")) {
            return text("error");
        }
        JsonObject o = template.deepCopy();
        // any other field of the model the form carries (Salaire, Type_contrat, ...) is kept too
        for (Map.Entry<String, JsonElement> key : template.entrySet()) {
            String value = form.get(key.getKey());
            if (value == null || isComputed(key.getKey())) {
                continue;
            }
            if (key.getValue().getAsJsonPrimitive().isNumber()) {
                Integer n = wholeNumber(value.trim());
                if (n != null) {
                    o.addProperty(key.getKey(), n);
                }
            } else {
                o.addProperty(key.getKey(), value.trim());
            }
        }
        for (String date : new String[] {"Date_de", "Date_au"}) {
            if (o.has(date) && str(o, date).isEmpty()) {
                o.addProperty(date, "0000-00-00");
            }
        }
        String now = now();
        o.addProperty("Numero_offre", nextId(list, "Numero_offre"));
        o.addProperty("Date_opperation", now);
        o.addProperty("MyDate", now.substring(8, 10) + "/" + now.substring(5, 7) + "/" + now.substring(0, 4));
        o.add("IDentreprise", employer.get("ID"));
        o.add("Entreprise", employer.get("Name"));
        o.addProperty("offre_validation", 1);
        o.addProperty("etat", "");
        list.add(o);
        return text("success");
    }

    // ---- helpers ----

    private Reply text(String body) {
        return new Reply("text/plain; charset=utf-8", body);
    }

    private Reply json(JsonArray array) {
        return new Reply("application/json; charset=utf-8", gson.toJson(array));
    }

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    /** A search criterion, or null when it is left open ("XX", empty or absent). */
    private static String criterion(Map<String, String> form, String key) {
        String value = field(form, key);
        return value.isEmpty() || value.equalsIgnoreCase("XX") ? null : value;
    }

    private static boolean anyEmpty(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (field(form, key).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Integer wholeNumber(String text) {
        if (!text.matches("[0-9]{1,9}")) {
            return null;
        }
        return Integer.valueOf(text);
    }

    private static Integer leadingNumber(String text) {
        String digits = text.replaceAll("^\\D*(\\d+).*$", "$1");
        return digits.matches("\\d{1,9}") ? Integer.valueOf(digits) : null;
    }

    /** The screens send Masculin/F\u00e9minin, the records say Homme/Femme. */
    private static String sex(String value) {
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.equals("homme") || v.equals("masculin") || v.equals("m")) {
            return "M";
        }
        if (v.equals("femme") || v.equals("f\u00e9minin") || v.equals("feminin") || v.equals("f")) {
            return "F";
        }
        return v;
    }

    /** Whether the licence letters of {@code categorie} (e.g. "B,C") hold the asked one ("C" or "Permis C"). */
    private static boolean hasLicence(String categorie, String asked) {
        String letter = asked.replaceAll("(?i)permis", "").trim();
        for (String held : categorie.split("[,;/ ]+")) {
            if (!held.isEmpty() && held.equalsIgnoreCase(letter)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isComputed(String key) {
        for (String k : COMPUTED_OFFER_KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonObject o : each(list)) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static int nextId(JsonArray list, String key) {
        int max = 0;
        for (JsonObject o : each(list)) {
            max = Math.max(max, o.get(key).getAsInt());
        }
        return max + 1;
    }

    private static int count(JsonArray list, Predicate<JsonObject> test) {
        int n = 0;
        for (JsonObject o : each(list)) {
            if (test.test(o)) {
                n++;
            }
        }
        return n;
    }

    /** Most recent publication first, as a portal lists them. */
    private static List<JsonObject> newestFirst(JsonArray list) {
        List<JsonObject> sorted = new ArrayList<>(each(list));
        sorted.sort((a, b) -> {
            int byDate = str(b, "Date_opperation").compareTo(str(a, "Date_opperation"));
            return byDate != 0 ? byDate : Integer.compare(b.get("Numero_offre").getAsInt(), a.get("Numero_offre").getAsInt());
        });
        return sorted;
    }

    private static List<JsonObject> each(JsonArray list) {
        List<JsonObject> out = new ArrayList<>(list.size());
        for (JsonElement e : list) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray arrayOf(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonObject only(JsonObject o, String[] keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, o.get(key));
        }
        return out;
    }

    private static JsonObject blank(JsonObject model) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : model.entrySet()) {
            boolean number = e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber();
            out.add(e.getKey(), number ? new JsonPrimitive(0) : new JsonPrimitive(""));
        }
        return out;
    }

    private static String now() {
        return gmt("yyyy-MM-dd HH:mm:ss");
    }

    private static String today() {
        return gmt("yyyy-MM-dd");
    }

    private static String gmt(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
