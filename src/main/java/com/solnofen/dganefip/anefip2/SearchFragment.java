/*
 * Shows a job-seeker search form (job title with autocomplete, gender, diploma, age range, three
 * languages, three driving licences) and turns its choices into a POST request. Checkbox and
 * spinner listeners store Boolean flags and selected strings in fields. The send handler reads
 * those fields, not the widgets, to fill a string map where "XX" marks an open criterion.
 * HttpPostTask gets the map with this fragment as callback, and onSuccess shows a no-response
 * dialog or swaps in DemandeurSearchFragment with the reply. onCreateView must run first: it finds
 * every view, seeds the flags and reads NUMERO from the arguments.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ResponseCallback so the send handler can pass the fragment itself to HttpPostTask and
 * receive the reply in onSuccess.
 */
public class SearchFragment extends Fragment implements ResponseCallback {
    /**
     * Caller-supplied value read from the "NUMERO" argument; it is never used in the query and is
     * only forwarded to the results fragment.
     */
    private String numero;
    /**
     * Rebuilt from scratch on each send click, so no criterion from an earlier search carries
     * over.
     */
    private HashMap<String, String> queryParams;
    /**
     * Holds the visible text of the chosen spinner entry, not a code; the send handler maps it to
     * the value the server expects.
     */
    private String selectedDiplome;
    private String selectedAgeMin;
    private String selectedAgeMax;
    private String noResponseMessage;
    /**
     * Text size for the no-response dialog, computed once in onCreateView from the txtnormal
     * dimension.
     */
    private int textSizeSp;
    private AutoCompleteTextView posteInput;
    private RadioGroup genreGroup;
    private RadioButton selectedGenre;
    private Button sendButton;
    private Spinner diplomeSpinner;
    private Spinner ageMinSpinner;
    private Spinner ageMaxSpinner;
    /**
     * Set to true when the matching licence box is unticked; the send handler sends a licence only
     * when its flag is false.
     */
    private Boolean permisBUnchecked;
    private Boolean permisCUnchecked;
    private Boolean permisDUnchecked;
    /**
     * Despite the names, each of these three flags becomes true when its box is ticked, and the
     * send handler sends the language name when the flag is true. The French flag starts true, the
     * other two start false.
     */
    private Boolean francaisUnchecked;
    private Boolean anglaisUnchecked;
    private Boolean arabeUnchecked;
    private Boolean aucunPermisUnchecked;
    /**
     * True while the spinner shows its prompt entry, meaning no age bound is chosen; syncAucunAge
     * reads both.
     */
    private Boolean ageMinChosen;
    private Boolean ageMaxChosen;
    private CheckBox aucunAgeBox;
    private CheckBox aucunPermisBox;
    private CheckBox permisBBox;
    private CheckBox permisCBox;
    private CheckBox permisDBox;
    private CheckBox francaisBox;
    private CheckBox anglaisBox;
    private CheckBox arabeBox;
    private TextView titleView;
    /**
     * Suggestion source for the job-title field. Every entry starts with a space, and a picked
     * suggestion is sent as POSTE with that leading space intact.
     */
    private String[] postes = {" cadre histoire geographie", " gestion administrative", " oxycoupeurs", " acheteurs", " administrateur civil",
            " administration reseaux et systeme informatique", " administration/ réseaux et système seaux et système", " agent administratif"
    , " agent commerce", " agent d'accueil", " agent de administratif", " agent de communication", " agent de gestion",
            " agent de laveur", " agent de planning agent de planning", " agent de planning", " agent de securite", " agent de touriste", " agent de transport",
            " agent electricien", " agent res", "humaines", " agent transiteur", " agent urbanisme et aménagement du territoire", " agents commerciaux"
    , " agents d'accueil de voyage et stewards", " agents d'assurances", " agents d'entretien", " agents d'établissement de contrats d'emploi et de recrutement de main-d'œuvre"
    , " agents de voyages", " agents des services publics accordant des prestations sociales", " agents maritime", " agriculteurs et ouvriers qualifiés de l'horticulture et des pépinières"
    , " agronomes et assimilés", " aide electricien", " aide informatique", " aide menager", " aide preparateur", " aide topographe", " aides de ménage estiques"
    , " aides de ménage et nettoyeurs domestiques", " aides et manoeuvres agricoles", " aides et nettoyeurs dans les bureaux", " les hôtels et autres établissements"
    , " aides-cuisiniers", " aides-soignants à domicile", " aides-soignants en institution"
    , " animateurs culturels", " annonceurs-présentateurs de radio", " de télévision et de spectacles", " architectes", " ingénieurs et assimilés", " non classés ailleurs",
            " architectes", " urbanistes et ingénieurs de la circulation routière", " artisans et ouvriers de la chaussure et assimilés", " assistant de gestion",
            " assistant de gestiont", " assistant de gestiont et gestion administrative", " assistant de vente", " assistant en mercatique", " assistant informatique assistant informatique", " assistante",
            " assistante de direction", " assistante de laboratoire", " assistante de ressource humaine", " assistants de communication", " assistants médicaux",
            " assistants pharmaciens et préparateurs en pharmacie", " audit et contrÔle", " auteurs", " journalistes et autres écrivains",
            " autres cadres de direction non classés ailleurs", " autres ingénieur nca", " autres spécialistes de l'enseignement", " non classés ailleurs",
            " banque", " banque et finance", " banque", "finance et assurance", " bibliothécaires", " documentalistes et assimilés", " billetistes", " biologie animale", " biologie- sante",
            " biologie-biochimie", " biologie/ geologie", " biologistes", " botanistes", " zoologistes et assimilés", " bouchers", " poissonniers et assimilés1", " boulangers",
            " cadr audit finance cadre audit finance", " cadre administratif", " cadre aménagemen/finances",
            " cadre arabe", " cadre arabe", "anglais", " cadre archiveste", " cadre audit et expertise", " cadre bancaire", " cadre banque et assurance",
            " cadre biologique et sante", " cadre commercial", " cadre de droit arabe", " cadre de droits privés", " cadre de lettre", " cadre de pédagogie arabe",
            " cadre du genie civile", " cadre economies et gestion", " cadre en marketing", " cadre energie renouvelable energie renouvelable",
            " cadre energie renouvelable", " cadre entrepreneuriat et innovation", " cadre environnement ",
            " cadre environnement industriel", " cadre geotechnique", " cadre gestion des risques et catastrophes",
            " cadre h istoire -géo", " cadre his-geo", " cadre hist-geo", " cadre management", " cadre management logistique achat",
            " cadre maritime portuaire", " cadre philosphie",
            " cadre physique", " cadre qualite et traitement de l'eau", " cadre rélation internationale", " cadre scbiologie",
            " cadre urbanisme", " cadreanglais", " cadres administratifs des services publics", " cadres comptables", " cadres de direction",
            " bâtiment et travaux publics", " cadres de direction", " commerce de gros et de détail", " cadres de direction",
            " entreprises d'intermédiation et de service aux entreprises", " cadres de direction", " industries manufacturières",
            " cadres de direction", " non classés ailleurs", " cadres de direction", " restauration et hôtellerie", " cadres de direction",
            " services administratifs et financiers", " cadres de direction", " services de soins personnels", " de nettoyage et services similaires"
    , " cadres de direction", " services informatiques", " cadres de direction", " transports", " entreposage et communications"
    , " cadres de direction", " ventes et commercialisation", " cadres infirmiers et sages-femmes", " cadres supérieurs de l'administration",
            " caissiers", " caissiers et billettistes", " carriere sociale", " cartographes et géomètres", " charbonniers en charbon de bois et ouvriers assimilés"
    , " chargés de fonction administrative", " charpentier", " charpentiers en bois et menuisiers du bâtiment", " charpentiers métalliers et monteurs de charpentes métalliques"
    , " chauffeur ", " chauffeurs de machines à vapeur et de chaudières", " chauffeurs de taxi et conducteurs d'automobiles et de camionnettes"
    , " chef d' operation", " chef d'Équipe", " chef de service", " chef du chantier", " chimistes", " coiffeurs", " spécialistes des soins de beauté et assimilés", " compacteur",
            " comptables", " comptables assistant", " comptables et finances", " concepteurs et analystes de systèmes informatiques(ingénieur)",
            " conducteur de travaux", " conducteurs d'appareils de traitement thermique de la chimie", " conducteurs d'autobus et de tramways",
            " conducteurs d'engins de terrassement et de matériels similaires", " conducteurs d'installations de mine", " conducteurs d'installations de préparation des minerais et de la roche"
    , " conducteurs d'installations de traitement chimique non classés ailleurs", " conducteurs d'installations pour le travail du bois", " conducteurs de chariots élévateurs"
    , " conducteurs de fours de verrerie et de céramique", " et conducteurs de machines assimilés", " conducteurs de grues", " d'engins de levage divers et de matériels similaires"
    , " conducteurs de machines à blanchir", " à teindre et à nettoyer", " conducteurs de machines à bois", " conducteurs de machines à fabriquer du ciment et d'autres produits minéraux"
    , " conducteurs de machines-outils", " conducteurs de matériels motorisés agricoles et forestiers", " conducteurs de motocycles"
    , " conducteurs de poids lourds et de camions", " conseiller d'education", " controleur", " controleur de gestion de stock", " contrôleurs de la circulation routière"
    , " contrôleurs et receveurs de transports publics", " contrôleurs(autre contrôleurs)", " courtiers en marchandises", " courtiers en valeurs et cambistes"
    , " croupiers et assimilés", " cuisine", " cuisiniers", " cuisiniers", "aides-cuisiniers", " dentistes", " diététiciens et spécialistes de la nutrition"
    , " documentaliste", " e/maitre eleve- maitre", " Ébénistes", " menuisiers et assimilés", " Éboueurs", " economes (collectivités)"
    , " intendants et gouvernantes", " economiste", " economistes", " Écrivains publics et assimilés", " electricien ", " electricien auto", " electricien du auto",
            " electricien du batiment", " electriciens du bâtiment et assimilés", " electromécanicien", " electroniciens", " electrotechniciens",
            " emploi de bureau d' anglais", " employe de bureau", " employe de bureau arabe", " employé de glace", " employés de bibliothèque et classeurs-archivistes"
    , " employés de bureau", " employés de bureau anglais", " employés de bureau arabe", " employés de service statistique ou financier"
    , " employés du service des stocks", " employés du service des transports", " encaisseurs de distributeurs automatiques à prépaiement", " releveurs de compteurs assimilés"
    , " enseignants spécialisés dans l'éducation des handicapés", " enseignement", " enseignement anglais", " enseignement arabe", " enseignement français"
    , " entrepreneuriat et innovation", " femme de menage", " fendeurs et tailleurs de pierre", " ciseleurs", " ferrailleurs du bâtiment (gros oeuvre) et assimilés(a/ferrailleurs)"
    , " forgerons", " estampeurs et conducteurs de presses à forger", " forkfit", " forklift", " frigoristes", " gardes d'enfants", " gardiens", " gardiens de prison"
    , " genie civil", " genie electrique", " genie industriel", " genie logistique", " genie mecanique", " geographe arabe", " géologues et géophysiciens"
    , " gestion comptable en arabe", " gestion d'entreprise", " gestion de l'energie", " gestion de la logistique", " gestion des ressources humaines", " gestion et finance marketing"
    , " gestion risque et catastrophes", " gestions finances", " graveurs sur verre", " guichetiers de banque et autres guichetiers", " histoire en arabe", " hygiénistes",
            " inspecteurs de la santé et responsables de l'environnement1",
            " informaticien", " informaticienne", " informatique", " ingèneurie de projet", " ingenierie de maritime",
            " ingenierie du batiment", " ingenierie en genie rural", " ingenieur hydraulique", " ingenieur commerce",
            " ingenieur de reseaux telecommunication", " ingénieur electronicien", " ingenieur en hygiène", " ingénieur en industriel",
            " ingénieur gestion de l' energie", " ingénieur hydraulique", " ingénieurs chimistes", " ingénieurs civils", " ingénieurs des mines",
            " ingénieurs métallurgistes et assimilés", " ingénieurs électriciens", " ingénieurs électroniciens et des télécommunications",
            " ingenieurs informatiques", " ingénieurs mécaniciens", " inspecteurs de l'enseignement", " inspecteurs de la police judiciaire et détectives"
    , " inspecteurs de sécurité et d'hygiène", " et contrôleurs de qualité", " inspecteurs des douanes et des frontières", " instituteur"
    , " instituteurs de classe maternelle", " instituteurs de l'enseignement primaire", " institutrice", " interprètes", " intervention sociale", " jardiniers"
    , " journaliste", " juriste", " juriste de la sante", " juriste islamique", " juristes non classés ailleurs", " laborantin"
    , " laveurs et repasseurs de linge à la main", " linguiste", " linguistes", " linguistes arabe", " linguistes", " traducteurs et interprètes", " logistic management",
            " logistique de transport", " macon", " maçons", " maçons assistant", " magasiniers", " maintenance", " maintenance automobile"
    , " maintenance electronicien", " maintenance energetique", " maintenance industrielle", " maîtres", " maîtres d'arabe"
    , " maîtres de français", " mannequins et autres modèles", " manoeuvre", " manoeuvres de chantier de travaux publics et d'entretien: routes"
    , " barrages et ouvrages similaires", " manoeuvres des industries manufacturières", " manoeuvres des mines et des carrières", " manoeuvres des transports et manutentionnaires"
    , " manoeuvres du bâtiment", " manoeuvres forestiers", " matelots de pont et assimilés", " mathématiciens et assimilés", " mecanicien ", " mécanicien de engin de chantier "
    , " mecanicien marine", " mecanicien maritime", " mécaniciens aout", " mécaniciens assistant", " mécaniciens disel"
    , " mécaniciens et ajusteurs de machines agricoles et industrielles", " mécaniciens et ajusteurs de véhicules à moteur", " mécaniciens"
    , " ajusteurs et réparateurs d'appareils électriques", " médecin", " médecins", " médecins et assimilés (à l'exception des cadres infirmiers) non classés ailleurs"
    , " membres de l'exécutif et des corps législatifs publique", " ménuisiers", " mercatique", " messagers", " porteurs de colis ou de bagages"
    , " livreurs", " météorologues", " microbiologiste", " monteurs d'appareils électriques", " navigateur", " officiers de pont et pilotes", " officiers mécaniciens de navires",
            " operateur", " opérateurs de saisie de données", " opérateurs de traitement de texte et assimilés", " opérateurs sur machines à calculer", " outilleurs et assimilés",
            " ouvrier", " ouvriers de la conserverie de fruits", " de légumes et assimilés", " ouvriers de la fabrication des produits laitiers", " ouvriers des métiers d'artisanat sur bois et sur des matériaux similaires"
    , " ouvriers du bâtiment (finitions) et assimilés", " non classés ailleurs", " ouvriers du bâtiment (gros oeuvre) et assimilés"
    , " ouvriers du traitement du bois", " ouvriers du travail du béton", " maçons ragréeurs et assimilés", " ouvriers utilisant des techniques et matériaux traditionnels"
    , " pâtissiers et confiseurs1", " pêcheurs de la pêche en haute mer", " peintre", " peintres en bâtiment et poseurs de papiers peints2", " peintres-décorateurs sur verre et céramique"
    , " et assimilés", " personnel des services de protection et de sécurité", " non classé ailleurs", " personnel infirmier (niveau intermédiaire)", " personnel soignant et assimilé"
    , " non classé ailleurs", " pharmacien", " pharmacienne", " pharmaciens", " pharmacologistes", " pathologistes et assimilés", " philosophes"
    , " historiens et spécialistes des sciences politiques", " physiciens et astronomes", " pilote", " planton", " plombiers et tuyauteurs", " plongeur", " pointeurs"
    , " pompiers", " portiers", " portiquaire", " portiquaires", " poseurs de revêtements de sol et carreleurs", " potiers et assimilés (produits céramiques et abrasifs)"
    , " pratiques et politiques en education", " preparateur de comande", " préparateurs de fibres", " prevention en sante et securite evalnation des risque"
    , " production et traitement", " professeur anglais", " professeur arabe", " professeur communication-bureautique", " professeur comptabilité ", " professeur economie-droit"
    , " professeur Électromécanique ", " professeur Électrotechnique ", " professeur finition batiment", " professeur français", " professeur froid"
    , " professeur génie civil", " professeur histoire-geographie", " professeur mathématique ", " professeur mécanique automobile", " professeur restaurant"
    , " professeur science de la vie et de la terre", " professeur science economique et sociale", " professeurs d'arabe", " professeurs d'université et d'établissements d'enseignement supérieur"
    , " professeurs de anglais", " professeurs de eps", " professeurs de français", " professeurs de l'enseignement secondaire", " professeurs de mathématique"
    , " professeurs de saientifique", " professeurs de scientifique", " professeurs de stagiaire", " professions intermédiaires du travail social", " psychologues"
    , " ravaleurs de façades et ramoneurs", " receptionniste receptionniste", " receptionniste", " réceptionnistes et employés d'information", " régleurs et régleurs-conducteurs de machines-outils"
    , " remorqueur", " res", "humaines"
    , " resppersonnel", " responsable recouvrement", " restaurant", " sage-femme", " sages-femmes (niveau intermédiaire)"
    , " sapeurs-pompier", " science en technologie de l'information", " science islamique", " sciences de l' education", " sculpteurs", " peintres et assimilés"
    , " secrétaire", " secrétaires", " secrétaires assistant", " secrétaires d'administration et professions intermédiaires assimilées de la gestion administrative1",
            " serveur", " serveurs et barmen", " serveuse", " sociologues", " anthropologues et assimilés", " soudeur", " soudeurs", " soudeurs et oxycoupeurs"
    , " spécialistes des méthodes d'enseignement", " spécialites de i'nformatique", " standardistes", " standariste", " statisticien"
    , " statisticiens1", " superviseur", " surveillants des ets d'enseignements divers", " systeme information geographie", " tailleurs", " couturiers"
    , " chapeliers et modistes", " technicien", " technicien artistique", " technicien automobile", " technicien de l'audiovisuel", " technicien en maintenance"
    , " technicien finances", " techniciens agronomes et forestiers", " techniciens commerciaux", " techniciens d'appareils électromédicaux", " techniciens d'appareils optiques et électroniques non classés ailleurs"
    , " techniciens de matériels d'émissions de radio", " de télévision et de télécommunications", " techniciens de matériels informatiques", " techniciens des mines"
    , " techniciens métallurgistes", " techniciens des sciences chimiques et physiques", " techniciens des sciences de la vie et de la santé"
    , " techniciens des sciences physiques et techniques non classés ailleurs", " techniciens du génie civil", " techniciens en chimie industrielle"
    , " techniciens en construction mécanique", " techniciens en électricité", " techniciens en électronique et en télécommunications", " terrainn", " topographe"
    , " traducteurs", " transport", "assistant transport", " vendeurs ambulants", " vendeurs de porte en porte et vendeurs au téléphone"
    , " vendeurs et démonstrateurs en magasin", " vendeuse", " vétérinaires"};

    /**
     * Records the B licence state and then lets syncAucunPermis update the "no licence" box. The C
     * and D listeners below work the same way.
     */
    private CheckBox.OnCheckedChangeListener permisBListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                permisBUnchecked = false;
            } else {
                permisBUnchecked = true;
            }
            // Runs after the flag update so the sync sees the new state.
            syncAucunPermis();
        }
    };

    /**
     * Keeps the "no licence" box equal to "none of B, C, D ticked". For example, unticking the
     * last ticked licence makes all three flags true and ticks the box. Ticking any licence
     * unticks it. setChecked only fires the box's listener when its state actually changes.
     */
    private void syncAucunPermis() {
        if (permisBUnchecked && permisCUnchecked && permisDUnchecked) {
            // Ticking the box here calls aucunPermisListener, which clears the three licence
            // boxes; they are already clear, so that call changes nothing.
            aucunPermisBox.setChecked(true);
            aucunPermisUnchecked = false;
        } else {
            aucunPermisBox.setChecked(false);
            aucunPermisUnchecked = true;
        }
    }

    private CheckBox.OnCheckedChangeListener permisCListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                permisCUnchecked = false;
            } else {
                permisCUnchecked = true;
            }
            syncAucunPermis();
        }
    };

    private CheckBox.OnCheckedChangeListener permisDListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                permisDUnchecked = false;
            } else {
                permisDUnchecked = true;
            }
            syncAucunPermis();
        }
    };

    /**
     * Acts only when the box becomes ticked. Unticking it directly leaves the licence boxes as
     * they are until the next licence change resyncs it.
     */
    private CheckBox.OnCheckedChangeListener aucunPermisListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                aucunPermisUnchecked = false;
                // Each of these calls fires the licence box's own listener if the box was ticked,
                // which re-enters syncAucunPermis. Trace with B and D ticked: clearing B unticks
                // this box for a moment because D is still ticked. Clearing C fires nothing.
                // Clearing D makes all flags true, and sync ticks this box again. The end state is
                // consistent.
                permisBBox.setChecked(false);
                permisCBox.setChecked(false);
                permisDBox.setChecked(false);
                // Set again after the nested callbacks so the flags end up true even if no licence
                // box had been ticked.
                permisBUnchecked = true;
                permisCUnchecked = true;
                permisDUnchecked = true;
            }
        }
    };
    /**
     * Created in onCreateView because it captures that method's local "aucun" string.
     */
    private Spinner.OnItemSelectedListener diplomeSpinnerListener;

    /**
     * Stores the tick state directly in anglaisUnchecked; the send handler turns true into
     * "Anglais". The Arabic and French listeners follow the same pattern.
     */
    private CheckBox.OnCheckedChangeListener anglaisBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                anglaisUnchecked = true;
            } else {
                anglaisUnchecked = false;
            }
        }
    };


    private CheckBox.OnCheckedChangeListener arabeBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                arabeUnchecked = true;
            } else {
                arabeUnchecked = false;
            }
        }
    };

    private CheckBox.OnCheckedChangeListener francaisBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                francaisUnchecked = true;
            } else {
                francaisUnchecked = false;
            }
        }
    };
    /**
     * Ticks the "no age" box only when both age spinners sit on their prompt entries. The box has
     * no listener of its own, so it only mirrors the spinners.
     */
    private void syncAucunAge() {
        if(ageMaxChosen && ageMinChosen) {
            aucunAgeBox.setChecked(true);
        } else {
            aucunAgeBox.setChecked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as Fragment requires; the framework adds the returned view
        // to the container.
        View fragLayout = inflater.inflate(R.layout.fragment_query, container, false);
        // Read here while the fragment is attached, so onSuccess can use it later without calling
        // getString again.
        noResponseMessage = getString(R.string.noresponse);
        float px = getResources().getDimension(R.dimen.txtnormal);
        // Converts pixels to density-independent units and truncates. For example, 27 px at
        // density 2.0 gives 13.5, which the int cast makes 13.
        float dp = px / getResources().getDisplayMetrics().density;
        textSizeSp = (int) dp;
        // getArguments() must be non-null and should hold "NUMERO"; otherwise this line throws or
        // stores null.
        numero = getArguments().getString("NUMERO");
        // Seeds every flag before any listener is registered, because the listeners and the send
        // handler unbox these Booleans and would fail on null.
        aucunPermisUnchecked = false;
        arabeUnchecked = false;
        anglaisUnchecked = false;
        ageMinChosen = false;
        ageMaxChosen = false;
        // Starts true, so French is requested until the French box is toggled.
        francaisUnchecked = true;
        permisDUnchecked = true;
        permisCUnchecked = true;
        permisBUnchecked = true;
        String diplome = getString(R.string.diplomes);
        String localite = getString(R.string.localite);
        String poste = getString(R.string.poste);
        String rechercher = getString(R.string.rechercher);
        String annuler = getString(R.string.annuler);
        String homme = getString(R.string.homme);
        String femme = getString(R.string.femme);
        String aucun = getString(R.string.Aucun);
        String tout = getString(R.string.Tout);
        String genre = getString(R.string.genre);
        String send = getString(R.string.send);
        String neant = getString(R.string.neant);
        String agemin = getString(R.string.agemin);
        String agemax = getString(R.string.agemax);
        posteInput = (AutoCompleteTextView) fragLayout.findViewById(R.id.edtPOSTE);
        titleView = (TextView) fragLayout.findViewById(R.id.textViewtitreCONSULTER);
        // android.R.layout.simple_list_item_1 shows each job title as a single text row in the
        // dropdown.
        ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, postes);
        posteInput.setAdapter(autocompleteAdapter);
        // A threshold of 1 shows suggestions after the first typed character.
        posteInput.setThreshold(1);
        genreGroup = (RadioGroup) fragLayout.findViewById(R.id.radioGENRE);
        aucunAgeBox = (CheckBox) fragLayout.findViewById(R.id.chbxAUCUNAGE);
        francaisBox = (CheckBox) fragLayout.findViewById(R.id.chbxFRANCAIS);
        anglaisBox = (CheckBox) fragLayout.findViewById(R.id.chbxANGLAIS);
        arabeBox = (CheckBox) fragLayout.findViewById(R.id.chbxARABE);
        aucunPermisBox = (CheckBox) fragLayout.findViewById(R.id.chbxAUCUNPERMIS);
        permisBBox = (CheckBox) fragLayout.findViewById(R.id.chbxPERMISB);
        permisCBox = (CheckBox) fragLayout.findViewById(R.id.chbxPERMISC);
        permisDBox = (CheckBox) fragLayout.findViewById(R.id.chbxPERMISD);
        // Listeners are attached after the flags are seeded, so setting a checkbox from here on
        // keeps flags and boxes in step.
        permisBBox.setOnCheckedChangeListener(permisBListener);
        permisCBox.setOnCheckedChangeListener(permisCListener);
        permisDBox.setOnCheckedChangeListener(permisDListener);
        aucunPermisBox.setOnCheckedChangeListener(aucunPermisListener);
        francaisBox.setOnCheckedChangeListener(francaisBoxListener);
        arabeBox.setOnCheckedChangeListener(arabeBoxListener);
        anglaisBox.setOnCheckedChangeListener(anglaisBoxListener);
        sendButton = (Button) fragLayout.findViewById(R.id.btnSENDQUERY);
        diplomeSpinner = (Spinner) fragLayout.findViewById(R.id.spDIPLOME);
        String bepc = getString(R.string.Bepc);
        String cap = getString(R.string.Cap);
        String bep = getString(R.string.Bep);
        String bac = getString(R.string.Bac);
        String bacpro = getString(R.string.BACPRO);
        String duts = getString(R.string.DutBTS);
        String deug = getString(R.string.Deug);
        String licence = getString(R.string.Licence);
        String master = getString(R.string.Master);
        String ingenieur = getString(R.string.Ingénieur);
        String doctorat = getString(R.string.DOCTORAT);
        // The order here fixes the spinner positions, and "aucun" goes first so position 0 means
        // no diploma.
        List<String> diplomesList = new ArrayList<>();
        diplomesList.add(aucun);
        diplomesList.add(bepc);
        diplomesList.add(cap);
        diplomesList.add(bep);
        diplomesList.add(bac);
        diplomesList.add(bacpro);
        diplomesList.add(duts);
        diplomesList.add(deug);
        diplomesList.add(licence);
        diplomesList.add(master);
        diplomesList.add(ingenieur);
        diplomesList.add(doctorat);
        // simple_spinner_item draws the closed spinner and the next line sets the dropdown rows;
        // the age spinners below reuse this setup.
        ArrayAdapter<String> diplomeDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, diplomesList);
        diplomeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diplomeSpinner.setAdapter(diplomeDataAdapter);
        ageMinSpinner = (Spinner) fragLayout.findViewById(R.id.spAGEMIN);
        // Position 0 is the prompt text; the numeric entries are sent as they are in AGEMIN.
        List<String> ageMinList = new ArrayList<>();
        ageMinList.add(agemin);
        ageMinList.add("20");
        ageMinList.add("25");
        ageMinList.add("30");
        ageMinList.add("40");
        ageMinList.add("45");
        ageMinList.add("50");
        ArrayAdapter<String> ageMinDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ageMinList);
        ageMinDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageMinSpinner.setAdapter(ageMinDataAdapter);
        ageMaxSpinner = (Spinner) fragLayout.findViewById(R.id.spAGEMAX);
        // The upper bounds run from 30 to 55; position 0 is the prompt, as in the minimum spinner.
        List<String> ageMaxList = new ArrayList<>();
        ageMaxList.add(agemax);
        ageMaxList.add("30");
        ageMaxList.add("35");
        ageMaxList.add("40");
        ageMaxList.add("45");
        ageMaxList.add("50");
        ageMaxList.add("55");
        ArrayAdapter<String> ageMaxDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ageMaxList);
        ageMaxDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageMaxSpinner.setAdapter(ageMaxDataAdapter);

        diplomeSpinnerListener = new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long idinfo) {
                // Stores the label text; the send handler later compares it with the diploma
                // labels using contains.
                selectedDiplome = parent.getItemAtPosition(position).toString();
            }

            // Falls back to the "aucun" label, which the send handler turns into "XX".
            public void onNothingSelected(AdapterView<?> parent) {
                selectedDiplome = aucun;
            }
        };
        diplomeSpinner.setOnItemSelectedListener(diplomeSpinnerListener);

        ageMinSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectedAgeMin = parent.getItemAtPosition(position).toString();
                // Uses contains, not position, to detect the prompt, so any item whose text
                // includes the prompt string counts as "no minimum".
                if(selectedAgeMin.contains(agemin)) {
                    ageMinChosen = true;
                } else {
                    ageMinChosen = false;
                }
                // Called on every selection so the "no age" box follows both spinners.
                syncAucunAge();
            }

            // Resets the text only; ageMinChosen and the "no age" box stay as they were.
            public void onNothingSelected(AdapterView<?> parent) {
                selectedAgeMin = agemin;
            }
        });

        ageMaxSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectedAgeMax = parent.getItemAtPosition(position).toString();
                if(selectedAgeMax.contains(agemax)) {
                    ageMaxChosen = true;
                } else {
                    ageMaxChosen = false;
                }
                syncAucunAge();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                selectedAgeMax = agemax;
            }
        });

        // Builds the whole request from the fields and the current widget state on each click,
        // then starts the network task.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender group must have a checked button when Send is pressed, because the
                // lookup below uses its id.
                int selectedId = genreGroup.getCheckedRadioButtonId();
                selectedGenre = (RadioButton) fragLayout.findViewById(selectedId);
                // "XX" tells the server that a criterion is left open
                queryParams = new HashMap<>();
                // Every request carries this fixed "android" entry alongside the search criteria.
                queryParams.put("android", "API_KEY_PLACEHOLDER");
                // Gender is matched by label text: the "tout" label means any gender, the "homme"
                // label means "Masculin", and any other checked button means "Féminin".
                if(selectedGenre.getText().toString().contains(tout)) {
                    queryParams.put("GENRE", "XX");
                } else {
                    if(selectedGenre.getText().toString().contains(homme)) {
                        queryParams.put("GENRE", "Masculin");
                    } else {
                        queryParams.put("GENRE", "Féminin");
                    }
                }
                // An empty field, or text containing the poste label, means no job title was
                // chosen, so POSTE becomes "XX".
                if(posteInput.getText().toString().contains(poste) || posteInput.getText().toString().equals("") || posteInput.getText().toString().equals(null)){
                    queryParams.put("POSTE", "XX");
                } else {
                    // Free text is allowed; the typed value is sent even if it is not in the
                    // suggestion list.
                    queryParams.put("POSTE", posteInput.getText().toString());
                }
                // A diploma is sent only when one of these contains checks matches; no "DIPLOME"
                // key is put otherwise.
                if (selectedDiplome.contains(aucun)){
                    queryParams.put("DIPLOME", "XX");
                } else {
                        // These are separate ifs, not else-ifs, so every label contained in the
                        // selection writes DIPLOME and the last match wins. If, for example, the
                        // Bac label is contained in the BAC PRO label, choosing BAC PRO first puts
                        // "Bac", then overwrites it with "BAC PRO". Keep this order when adding
                        // diplomas.
                        if(selectedDiplome.contains(bepc)) {
                            queryParams.put("DIPLOME", "Bepc");
                        }
                        if(selectedDiplome.contains(cap)) {
                            queryParams.put("DIPLOME", "Cap");
                        }
                        if(selectedDiplome.contains(bep)) {
                            queryParams.put("DIPLOME", "Bep");
                        }
                        if(selectedDiplome.contains(bac)) {
                            queryParams.put("DIPLOME", "Bac");
                        }
                        if(selectedDiplome.contains(bacpro)) {
                            queryParams.put("DIPLOME", "BAC PRO");
                        }
                        if(selectedDiplome.contains(duts)) {
                            queryParams.put("DIPLOME", "Dut");
                        }
                        if(selectedDiplome.contains(deug)) {
                            queryParams.put("DIPLOME", "Deug");
                        }
                        if(selectedDiplome.contains(licence)) {
                            queryParams.put("DIPLOME", "Licence");
                        }
                        if(selectedDiplome.contains(master)) {
                            queryParams.put("DIPLOME", "Master");
                        }
                        if(selectedDiplome.contains(ingenieur)) {
                            queryParams.put("DIPLOME", "Ingénieur");
                        }
                        if(selectedDiplome.contains(doctorat)) {
                            queryParams.put("DIPLOME", "DOCTORAT");
                        }
                }

                // The prompt text becomes "XX"; otherwise the chosen number, such as "25", is sent
                // as text.
                if (selectedAgeMin.contains(agemin)) {
                    queryParams.put("AGEMIN", "XX");
                } else {
                    queryParams.put("AGEMIN", selectedAgeMin);
                }
                if (selectedAgeMax.contains(agemax)) {
                    queryParams.put("AGEMAX", "XX");
                } else {
                    queryParams.put("AGEMAX", selectedAgeMax);
                }
                // Languages go in fixed slots: LANGUE1 French, LANGUE2 English, LANGUE3 Arabic,
                // each either the language name or "XX".
                if(francaisUnchecked) {
                    queryParams.put("LANGUE1", "Français");
                } else {
                    queryParams.put("LANGUE1", "XX");
                }
                if(anglaisUnchecked) {
                    queryParams.put("LANGUE2", "Anglais");
                } else {
                    queryParams.put("LANGUE2", "XX");
                }
                if(arabeUnchecked) {
                    queryParams.put("LANGUE3", "Arabe");
                } else {
                    queryParams.put("LANGUE3", "XX");
                }
                // A ticked licence is sent as the checkbox's visible label, not a fixed code, so
                // changing that label text changes what the server receives.
                if (!permisBUnchecked) {
                    queryParams.put("PERMISB", permisBBox.getText().toString());
                } else {
                    queryParams.put("PERMISB", "XX");
                }
                if (!permisCUnchecked) {
                    queryParams.put("PERMISC", permisCBox.getText().toString());
                } else {
                    queryParams.put("PERMISC", "XX");
                }
                if (!permisDUnchecked) {
                    queryParams.put("PERMISD", permisDBox.getText().toString());
                } else {
                    queryParams.put("PERMISD", "XX");
                }

                // The fragment passes itself as the callback, so the server's reply comes back
                // through onSuccess below.
                new HttpPostTask(getActivity(), queryParams, SearchFragment.this)
                        .execute("https://www.jobportal.example/api/search_demandeurs.php");
            }
        });
        return fragLayout;
    }

    /**
     * Handles the search reply: an empty reply shows an info dialog, and any other reply opens the
     * results screen.
     */
    @Override
    public void onSuccess(String jsonString) {
        // a reply that comes after the screen was left is dropped
        if (!isAdded()) {
            return;
        }
        // Both null and the empty string count as no result.
        if(jsonString == null || jsonString.equals("")) {
            // Uses the message and text size cached in onCreateView.
            InfoDialog info = new InfoDialog(getActivity(), noResponseMessage, textSizeSp);
            info.showInfo();
        } else {
            // The results fragment gets the raw JSON text, not parsed data, together with the
            // NUMERO this fragment received.
            Bundle searchBundle = new Bundle();
            searchBundle.putString("NUMERO", numero);
            searchBundle.putString("JSON", jsonString);
            DemandeurSearchFragment searchFrag = new DemandeurSearchFragment();
            searchFrag.setArguments(searchBundle);
            FragmentTransaction searchTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces whatever is in the activity's content_main_employeurs container. The tag
            // lets the results fragment be looked up later.
            searchTransaction.replace(R.id.content_main_employeurs, searchFrag, "SEARCHDEMANDEURSFragment");
            // Adding to the back stack means the back button removes the results and brings this
            // form back.
            searchTransaction.addToBackStack(null);
            searchTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commit() schedules the transaction and does not run it at once; the fragment is
            // attached, as checked above.
            searchTransaction.commit();
        }
    }
}
