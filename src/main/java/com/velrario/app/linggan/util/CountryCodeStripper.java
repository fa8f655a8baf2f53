/*
 * Removes a leading international dialling prefix from a phone number, then removes spaces and
 * hyphens. The prefix list starts empty and is filled only by initPrefixes, so initPrefixes must
 * be called after construction before stripCountryCode can remove any prefix. Until then,
 * stripCountryCode only drops spaces and hyphens. Matching scans the list in insertion order and
 * stops at the first prefix the input starts with, so the order of the entries in initPrefixes
 * decides which prefix is removed.
 */
package com.velrario.app.linggan.util;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeStripper {
    /**
     * Keeps prefixes in insertion order and allows duplicates. Calling initPrefixes again appends
     * the whole set a second time, which leaves results unchanged because only the first match is
     * used.
     */
    private List<String> prefixes;

    public CountryCodeStripper() {
        prefixes = new ArrayList<String>();
    }

    /**
     * Example: "+44 20-7946" starts with "+44", leaving " 20-7946", which becomes "207946". A null
     * input throws NullPointerException, in startsWith when the list has entries and in replaceAll
     * when it is empty.
     */
    public String stripCountryCode(String input) {
        for (String strips : prefixes) {
            // Prefix matching happens before spaces are removed, so input with a leading space or
            // in "00" form matches no prefix. For example, " +44 1" becomes "+441" and "0044 1"
            // becomes "00441".
            if (input.startsWith(strips)) {
                input = input.substring(strips.length());
                break;
            }
        }

        // replaceAll takes a regular expression, but " " and "-" have no special meaning in one,
        // so each is removed literally. trim then drops any remaining leading or trailing
        // whitespace, such as tabs.
        return input.replaceAll(" ", "").replaceAll("-", "").trim();
    }

    /**
     * Entries are compared as plain strings rather than parsed codes, so a shorter entry added
     * earlier wins over a later, longer entry that begins with it.
     */
    public void initPrefixes(){
        prefixes.add("+244");
        prefixes.add("+93");
        prefixes.add("+355");
        prefixes.add("+213");
        prefixes.add("+376");
        prefixes.add("+1264");
        prefixes.add("+1268");
        prefixes.add("+54");
        prefixes.add("+374");
        prefixes.add("+247");
        prefixes.add("+61");
        prefixes.add("+43");
        prefixes.add("+994");
        prefixes.add("+1242");
        prefixes.add("+973");
        prefixes.add("+880");
        prefixes.add("+1246");
        prefixes.add("+375");
        prefixes.add("+32");
        prefixes.add("+501");
        prefixes.add("+229");
        prefixes.add("+1441");
        prefixes.add("+591");
        prefixes.add("+267");
        prefixes.add("+55");
        prefixes.add("+673");
        prefixes.add("+359");
        prefixes.add("+226");
        prefixes.add("+95");
        prefixes.add("+257");
        prefixes.add("+237");
        // Entries beginning with "+1" that are added after this one, such as "+1345" or "+1809",
        // never match. "+13455551234" has "+1" removed and yields "3455551234".
        prefixes.add("+1");
        prefixes.add("+1345");
        prefixes.add("+236");
        prefixes.add("+235");
        prefixes.add("+56");
        prefixes.add("+86");
        prefixes.add("+57");
        prefixes.add("+242");
        prefixes.add("+682");
        prefixes.add("+506");
        prefixes.add("+53");
        prefixes.add("+357");
        prefixes.add("+420");
        prefixes.add("+45");
        prefixes.add("+253");
        prefixes.add("+1890");
        prefixes.add("+593");
        prefixes.add("+20");
        prefixes.add("+503");
        prefixes.add("+372");
        prefixes.add("+251");
        prefixes.add("+679");
        prefixes.add("+358");
        prefixes.add("+33");
        prefixes.add("+594");
        prefixes.add("+241");
        prefixes.add("+220");
        prefixes.add("+995");
        prefixes.add("+49");
        prefixes.add("+233");
        prefixes.add("+350");
        prefixes.add("+30");
        prefixes.add("+1809");
        prefixes.add("+1671");
        prefixes.add("+502");
        prefixes.add("+224");
        prefixes.add("+592");
        prefixes.add("+509");
        prefixes.add("+504");
        prefixes.add("+852");
        prefixes.add("+36");
        prefixes.add("+354");
        prefixes.add("+91");
        prefixes.add("+62");
        prefixes.add("+98");
        prefixes.add("+964");
        prefixes.add("+353");
        prefixes.add("+972");
        prefixes.add("+39");
        prefixes.add("+225");
        prefixes.add("+1876");
        prefixes.add("+81");
        prefixes.add("+962");
        prefixes.add("+855");
        prefixes.add("+327");
        prefixes.add("+254");
        prefixes.add("+82");
        prefixes.add("+965");
        prefixes.add("+331");
        prefixes.add("+856");
        prefixes.add("+371");
        prefixes.add("+961");
        prefixes.add("+266");
        prefixes.add("+231");
        prefixes.add("+218");
        prefixes.add("+423");
        prefixes.add("+370");
        prefixes.add("+352");
        prefixes.add("+853");
        prefixes.add("+261");
        prefixes.add("+265");
        prefixes.add("+60");
        prefixes.add("+960");
        prefixes.add("+223");
        prefixes.add("+356");
        prefixes.add("+1670");
        prefixes.add("+596");
        prefixes.add("+230");
        prefixes.add("+52");
        prefixes.add("+373");
        prefixes.add("+377");
        prefixes.add("+976");
        prefixes.add("+1664");
        prefixes.add("+212");
        prefixes.add("+258");
        prefixes.add("+264");
        prefixes.add("+674");
        prefixes.add("+977");
        prefixes.add("+599");
        prefixes.add("+31");
        prefixes.add("+64");
        prefixes.add("+505");
        prefixes.add("+227");
        prefixes.add("+234");
        prefixes.add("+850");
        prefixes.add("+47");
        prefixes.add("+968");
        prefixes.add("+92");
        prefixes.add("+507");
        prefixes.add("+675");
        prefixes.add("+595");
        prefixes.add("+51");
        prefixes.add("+63");
        prefixes.add("+48");
        prefixes.add("+689");
        prefixes.add("+351");
        prefixes.add("+1787");
        prefixes.add("+974");
        prefixes.add("+262");
        prefixes.add("+40");
        prefixes.add("+7");
        prefixes.add("+1758");
        prefixes.add("+1784");
        prefixes.add("+684");
        prefixes.add("+685");
        prefixes.add("+378");
        prefixes.add("+239");
        prefixes.add("+966");
        prefixes.add("+221");
        prefixes.add("+248");
        prefixes.add("+232");
        prefixes.add("+65");
        prefixes.add("+421");
        prefixes.add("+386");
        prefixes.add("+677");
        prefixes.add("+252");
        prefixes.add("+27");
        prefixes.add("+34");
        prefixes.add("+94");
        prefixes.add("+1758");
        prefixes.add("+1784");
        prefixes.add("+249");
        prefixes.add("+597");
        prefixes.add("+268");
        prefixes.add("+46");
        prefixes.add("+41");
        prefixes.add("+963");
        prefixes.add("+886");
        prefixes.add("+992");
        prefixes.add("+255");
        prefixes.add("+66");
        prefixes.add("+228");
        prefixes.add("+676");
        prefixes.add("+1809");
        prefixes.add("+216");
        prefixes.add("+90");
        prefixes.add("+993");
        prefixes.add("+256");
        prefixes.add("+380");
        prefixes.add("+971");
        prefixes.add("+44");
        prefixes.add("+1");
        prefixes.add("+598");
        prefixes.add("+233");
        prefixes.add("+58");
        prefixes.add("+84");
        prefixes.add("+967");
        prefixes.add("+381");
        prefixes.add("+263");
        prefixes.add("+243");
        prefixes.add("+260");
    }
}
