/*
 * Shows a fixed, in-memory list of relationship choices for the user to pick from. onCreate
 * inflates the layout, sets the title and fills the relationships list with id and label pairs. It
 * then gives the list view an adapter and an item-click listener, each built from this activity
 * alone. Nothing here uses the network or saved state.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.webservices.Country;

import java.util.ArrayList;

/**
 * The listView and relationships fields are package-visible, while the adapter and the click
 * listener below receive only the activity reference and not the list itself.
 */
public class ChooseRelationshipActivity extends Activity {
    ListView listView;
    /**
     * Entries reuse Country purely as an id and label pair, and the ids are the relationship
     * codes, not the list positions. FriendProfileActivity treats code 0 as no relationship, 57 as
     * friend and any other code as family, which matches the labels here.
     */
    ArrayList<Country> relationships;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.choose_relationship_activity_layout);
        
        CustomTextView title = (CustomTextView)findViewById(R.id.tvTitle);
        title.setText("Select Relationship");
        
        listView = (ListView)findViewById(R.id.list);
        // The list is rebuilt on every onCreate, so a recreated activity, for example after a
        // rotation, starts again from the same 59 entries.
        relationships = new ArrayList<Country>();
        
        // Position 0 is a placeholder carrying id 0, which is the same code FriendProfileActivity
        // treats as no relationship.
        relationships.add(new Country(0, "--Select--"));        
        // Friend (57) and Other Family Member (58) come first after the placeholder. The remaining
        // entries follow the rough alphabetical order of their English labels, not id order:
        // Brother (8) comes before Brother In Law (15) and Brother's daughter (40).
        relationships.add(new Country(57, "Friend - मित्र (mitra) or दोस्त (dost)"));
        relationships.add(new Country(58, "Other Family Member"));
        relationships.add(new Country(8, "Brother - भाई bhaii"));
        relationships.add(new Country(15, "Brother In Law - जीजा (jija)"));
        relationships.add(new Country(40, "Brother's daughter (niece) - भतीजी (bhatiiji)"));
        relationships.add(new Country(38, "Brother's son (nephew) - भतीजा (bhatijaa)"));
        relationships.add(new Country(9, "Brother's wife - भाभी (bhabhi-ji)"));
        relationships.add(new Country(18, "Daughter - बेटी (betii) or पुत्री (putrii)"));
        relationships.add(new Country(19, "Daughter's husband (son-in-law) - दामाद (daamaad, also jamaii)"));
        relationships.add(new Country(10, "Elder Brother - भैया (bhaiyaa) or दादा (daadaa)"));
        relationships.add(new Country(46, "Elder brother's wife - भाभी, भौजी, भौजाई (bhabhi, bhahujayi)"));
        relationships.add(new Country(14, "Elder Sister - दीदी (diidii) or जीजी (jiijii)"));
        relationships.add(new Country(2, "Father - पिता (pitaa) or बाप (baap)"));
        relationships.add(new Country(27, "Father in Law - Husband Father - ससुर(sasur)"));
        // Some labels use Unicode escapes and others use literal characters. Both are ordinary
        // Java string literals and end up as the same kind of String text.
        relationships.add(new Country(28, "Father's elder brother (uncle) - \u0924\u093e\u090a (taauu) or \u0924\u093e\u092f\u093e (taya)"));
        relationships.add(new Country(29, "Father's elder brother's wife (aunt) - ताई (tai)"));
        relationships.add(new Country(32, "Father's sister (aunt)  बुआ (bua) or फूफी (phuuphii)"));
        relationships.add(new Country(33, "Father's sister's husband फूफा (phupha)"));
        relationships.add(new Country(30, "Father's younger brother (uncle) - चाचा (chacha)"));
        relationships.add(new Country(31, "Father's younger brother's wife (aunt) - चाची (chachii)"));
        relationships.add(new Country(52, "Fiance\u00e9 - \u092e\u0902\u0917\u0947\u0924\u0930 (mang\u00e9thar)"));
        relationships.add(new Country(23, "Granddaughter (daughter's daughter) - नातिन (naatin)"));
        relationships.add(new Country(21, "Granddaughter (son's daughter) - पोती (potii)"));
        relationships.add(new Country(22, "Grandson (daughter's son) - नाती (naatii)"));
        relationships.add(new Country(20, "Grandson (son's son) - पोता (potaa)"));
        relationships.add(new Country(24, "Husband - पति (pathi)"));
        relationships.add(new Country(44, "Husband's elder brother - जेठ (Jeth)"));
        relationships.add(new Country(42, "Husband's elder brother's daughter - \u092a\u0924\u093f \u0915\u0947 \u092c\u0921\u093c\u0947 \u092d\u093e\u0908 \u0915\u0940 \u092c\u0947\u091f\u0940, jitotee"));
        relationships.add(new Country(43, "Husband's elder brother's son - \u092a\u0924\u093f \u0915\u0947 \u092c\u0921\u093c\u0947 \u092d\u093e\u0908 \u0915\u0947 \u092c\u0947\u091f\u0947, jitot"));
        relationships.add(new Country(54, "Husband's elder brother's wife - जेठानी (Jetani)"));
        relationships.add(new Country(51, "husband's sister's husband - नंदोई (nandoi)"));
        relationships.add(new Country(45, "Husband's younger brother - देवर (Devar)"));
        relationships.add(new Country(55, "Husband's younger brother's wife - देवरानी (Devarani)"));
        relationships.add(new Country(6, "Maternal Grandfather - नाना (naanaa)"));
        relationships.add(new Country(7, "Maternal Grandmother - नानी (naanii)"));
        relationships.add(new Country(3, "Mother - माता (maataa) or माँ"));
        relationships.add(new Country(26, "Mother in Law - सास(saas)"));
        relationships.add(new Country(34, "Mother's brother - मामा (mama)or मामू (mamu)"));
        relationships.add(new Country(35, "Mother's brother's wife - मामी (mami) or माई (mai)"));
        relationships.add(new Country(36, "Mother's sister - \u092e\u094c\u0938\u0940 (mausii) or \u0916\u093c\u093e\u0932\u093e (khala)"));
        relationships.add(new Country(56, "Mother's sister son's wife - Deur"));
        relationships.add(new Country(37, "Mother's sister's husband - मौसा (mausaa)"));
        relationships.add(new Country(4, "Paternal Grandfather - दादा (daadaa)"));
        relationships.add(new Country(5, "Paternal Grandmother - दादी (dadi)"));
        relationships.add(new Country(12, "Sister - बहिन (bahin) or बहन (behen)"));
        relationships.add(new Country(41, "Sister's daughter (niece) - भान्जी (bhanji)"));
        relationships.add(new Country(13, "Sister's husband - बहनोई (bahanoii)"));
        relationships.add(new Country(39, "Sister's son (nephew) - भान्जा (bhanja)"));
        relationships.add(new Country(17, "Son - बेटा (beta) or पुत्र (putra)"));
        relationships.add(new Country(1, "Son's wife (daughter-in-law) - (बहु, bahu)"));
        relationships.add(new Country(25, "Wife - पत्नी (patnii)"));
        relationships.add(new Country(49, "wife's brother - साला (saala)"));
        relationships.add(new Country(50, "wife's brother's wife - सलहज (salhaj)"));
        relationships.add(new Country(48, "wife's sister - साली (saali)"));
        relationships.add(new Country(53, "Wife's sister's husband - साडू (saadu)"));
        relationships.add(new Country(11, "Younger Brother - छोटा भाई (Chota bhaii)"));
        relationships.add(new Country(47, "younger brother's wife - बहू, भयो (bahu,bhayo)"));
        // Across all 59 add calls, each id from 0 through 58 appears exactly once, so every id
        // maps to a single label. A new entry keeps that one-to-one mapping only if it takes an
        // unused id, such as 59.
        relationships.add(new Country(16, "Younger Sister - छोटी बहिन (Choti behen)"));        
        
        // The adapter and listener are created only after the list is complete, so both exist
        // alongside a fully filled relationships field.
        RelationshipPickerAdapter adapter = new RelationshipPickerAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RelationshipItemClickListener(this));
    }
    
}
