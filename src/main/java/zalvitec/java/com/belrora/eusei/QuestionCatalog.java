/*
 * Registers a fixed catalogue of 207 quiz questions with an icon database, and tells the caller
 * which ids to present, in what order, and under which pack. setDatabase writes one Icon per
 * question id, each tagged with one of five category strings, a kind string (text, jpg or audio)
 * and a mode string (select or write). getGroupIds hands out a fixed, non-sequential sequence of
 * those same ids, getAvailablePacks reports the single pack 1, and getGroupNames reports no names.
 * There is no instance state; every answer comes from static arrays or literals, so every instance
 * behaves identically.
 */
package zalvitec.java.com.belrora.eusei;

import com.belrora.euseilibrary.data.Icon;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.IconGroupSource;

/**
 * Keeps questionOrder and the ids saved in setDatabase as the same set of 207 ids, so adding or
 * removing a question means editing both places.
 */
public class QuestionCatalog implements IconGroupSource {
    /**
     * Presentation order of question ids: 207 entries, the same count as the icons setDatabase
     * saves, and 156 appears in neither. It starts 1, 157, 60, so the first three questions are a
     * Q_PERSONAL text select, a Q_COMPLETE audio select and a Q_DATE text write, mixing categories
     * rather than running 1 to 208 in ascending order.
     */
    private static final Integer[] questionOrder = new Integer[]{
        1, 157, 60, 188, 2, 43, 51, 59, 75, 88, 57, 185, 52, 178, 3, 58, 115, 12, 18, 104,
        198, 35, 21, 169, 142, 84, 202, 36, 55, 186, 8, 32, 191, 90, 69, 108, 78, 160, 194,
        97, 208, 153, 203, 50, 83, 179, 192, 22, 123, 15, 176, 31, 174, 26, 44, 113, 56,
        136, 86, 166, 199, 10, 127, 101, 66, 184, 92, 148, 14, 96, 110, 79, 206, 4, 68,
        161, 182, 72, 112, 30, 121, 144, 17, 49, 170, 5, 139, 23, 173, 34, 193, 37, 165,
        16, 189, 80, 145, 61, 67, 106, 74, 38, 95, 63, 171, 89, 155, 150, 20, 135, 6, 205,
        13, 172, 9, 162, 117, 77, 183, 45, 122, 65, 94, 163, 85, 147, 81, 109, 54, 177, 131,
        154, 27, 42, 53, 181, 62, 164, 99, 167, 116, 103, 152, 102, 132, 149, 29, 175, 40,
        48, 70, 91, 151, 98, 124, 105, 133, 180, 46, 24, 195, 93, 76, 107, 190, 128, 138,
        87, 146, 120, 200, 41, 28, 47, 119, 111, 134, 196, 7, 168, 73, 125, 158, 187, 207,
        11, 114, 129, 141, 204, 39, 82, 126, 137, 100, 33, 71, 159, 25, 140, 19, 64, 197,
        130, 201, 143, 118
    };

    /**
     * Holds no entries, so getGroupNames yields a zero-length array and no id gets a name from
     * this class.
     */
    private static final String[] tags = new String[]{
    };

    /**
     * Returns questionOrder itself, not a copy, so every call yields the same array object, and a
     * write into it by any caller would change the order seen by all later callers.
     */
    @Override
    public Integer[] getGroupIds() {
        return questionOrder;
    }

    /**
     * All of this game's questions are one pack, pack 1.
     */
    @Override
    public Integer[] getAvailablePacks() {
        // Builds a new one-element array on each call, unlike the other two getters, which hand
        // back the same static array every time.
        return new Integer[]{1};
    }

    /**
     * Returns the empty tags array; its length is 0 no matter how many ids getGroupIds returns.
     */
    @Override
    public String[] getGroupNames() {
        return tags;
    }

    /**
     * Writes the whole catalogue into dbHelper with one saveIcon call per question, 207 calls in
     * ascending id order. dbHelper is not stored, so the method's only effect is whatever saveIcon
     * does with each Icon. Each Icon is built from the id, a category string, a kind string and a
     * mode string.
     */
    @Override
    public void setDatabase(IconDatabase dbHelper) {
        // Ids 1 to 29 are Q_PERSONAL text select. From 30 the mode turns to write while the kind
        // stays text, and id 38 is the one select inside the run from 30 to 41.
        dbHelper.saveIcon(new Icon(1, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(2, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(3, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(4, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(5, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(6, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(7, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(8, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(9, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(10, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(11, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(12, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(13, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(14, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(15, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(16, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(17, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(18, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(19, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(20, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(21, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(22, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(23, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(24, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(25, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(26, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(27, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(28, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(29, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(30, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(31, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(32, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(33, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(34, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(35, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(36, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(37, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(38, "Q_PERSONAL", "text", "select"));
        dbHelper.saveIcon(new Icon(39, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(40, "Q_PERSONAL", "text", "write"));
        dbHelper.saveIcon(new Icon(41, "Q_PERSONAL", "text", "write"));
        // Ids 42 to 49 close Q_PERSONAL with jpg write, which gives that category 49 questions in
        // all.
        dbHelper.saveIcon(new Icon(42, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(43, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(44, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(45, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(46, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(47, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(48, "Q_PERSONAL", "jpg", "write"));
        dbHelper.saveIcon(new Icon(49, "Q_PERSONAL", "jpg", "write"));
        // Q_DATE spans ids 50 to 61, 12 questions, all text: 50 to 56 are select and 57 to 61 are
        // write.
        dbHelper.saveIcon(new Icon(50, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(51, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(52, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(53, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(54, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(55, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(56, "Q_DATE", "text", "select"));
        dbHelper.saveIcon(new Icon(57, "Q_DATE", "text", "write"));
        dbHelper.saveIcon(new Icon(58, "Q_DATE", "text", "write"));
        dbHelper.saveIcon(new Icon(59, "Q_DATE", "text", "write"));
        dbHelper.saveIcon(new Icon(60, "Q_DATE", "text", "write"));
        dbHelper.saveIcon(new Icon(61, "Q_DATE", "text", "write"));
        // Q_CAREER spans ids 62 to 87, 26 questions: text select from 62 to 72, jpg from 73 to 82,
        // then text write from 83 to 87.
        dbHelper.saveIcon(new Icon(62, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(63, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(64, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(65, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(66, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(67, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(68, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(69, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(70, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(71, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(72, "Q_CAREER", "text", "select"));
        dbHelper.saveIcon(new Icon(73, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(74, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(75, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(76, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(77, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(78, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(79, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(80, "Q_CAREER", "jpg", "write"));
        // Id 81 is the only jpg select in the catalogue; every other jpg entry (42 to 49, 73 to 80
        // and 82) uses write.
        dbHelper.saveIcon(new Icon(81, "Q_CAREER", "jpg", "select"));
        dbHelper.saveIcon(new Icon(82, "Q_CAREER", "jpg", "write"));
        dbHelper.saveIcon(new Icon(83, "Q_CAREER", "text", "write"));
        dbHelper.saveIcon(new Icon(84, "Q_CAREER", "text", "write"));
        dbHelper.saveIcon(new Icon(85, "Q_CAREER", "text", "write"));
        dbHelper.saveIcon(new Icon(86, "Q_CAREER", "text", "write"));
        dbHelper.saveIcon(new Icon(87, "Q_CAREER", "text", "write"));
        // Ids 88 to 92 are text-select Q_COMPLETE questions. The category picks up again at 155
        // and from 157 with audio, so it is not one contiguous id range: 5 + 1 + 52 = 58
        // questions.
        dbHelper.saveIcon(new Icon(88, "Q_COMPLETE", "text", "select"));
        dbHelper.saveIcon(new Icon(89, "Q_COMPLETE", "text", "select"));
        dbHelper.saveIcon(new Icon(90, "Q_COMPLETE", "text", "select"));
        dbHelper.saveIcon(new Icon(91, "Q_COMPLETE", "text", "select"));
        dbHelper.saveIcon(new Icon(92, "Q_COMPLETE", "text", "select"));
        // Q_MUSIC runs from 93 to 154, 62 questions: text select from 93 to 104, text write from
        // 105 to 114, then audio from 115 on. With the other categories this gives 49 + 12 + 26 +
        // 58 + 62 = 207.
        dbHelper.saveIcon(new Icon(93, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(94, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(95, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(96, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(97, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(98, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(99, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(100, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(101, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(102, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(103, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(104, "Q_MUSIC", "text", "select"));
        dbHelper.saveIcon(new Icon(105, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(106, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(107, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(108, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(109, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(110, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(111, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(112, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(113, "Q_MUSIC", "text", "write"));
        dbHelper.saveIcon(new Icon(114, "Q_MUSIC", "text", "write"));
        // From 115 the kind stays audio but the mode changes from id to id, so no range rule holds
        // here. For example, 115 is write while 116 and 117 are select, and 118 is write again.
        dbHelper.saveIcon(new Icon(115, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(116, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(117, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(118, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(119, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(120, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(121, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(122, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(123, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(124, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(125, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(126, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(127, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(128, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(129, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(130, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(131, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(132, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(133, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(134, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(135, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(136, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(137, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(138, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(139, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(140, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(141, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(142, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(143, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(144, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(145, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(146, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(147, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(148, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(149, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(150, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(151, "Q_MUSIC", "audio", "select"));
        dbHelper.saveIcon(new Icon(152, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(153, "Q_MUSIC", "audio", "write"));
        dbHelper.saveIcon(new Icon(154, "Q_MUSIC", "audio", "write"));
        // Id 155 is tagged Q_COMPLETE, not Q_MUSIC, even though it directly follows the music ids;
        // the next id saved is 157.
        dbHelper.saveIcon(new Icon(155, "Q_COMPLETE", "audio", "select"));

        // Q_COMPLETE audio from 157 onward: select up to 162, then write for every id from 163
        // through 208.
        dbHelper.saveIcon(new Icon(157, "Q_COMPLETE", "audio", "select"));
        dbHelper.saveIcon(new Icon(158, "Q_COMPLETE", "audio", "select"));
        dbHelper.saveIcon(new Icon(159, "Q_COMPLETE", "audio", "select"));
        dbHelper.saveIcon(new Icon(160, "Q_COMPLETE", "audio", "select"));
        dbHelper.saveIcon(new Icon(161, "Q_COMPLETE", "audio", "select"));
        dbHelper.saveIcon(new Icon(162, "Q_COMPLETE", "audio", "select"));
        dbHelper.saveIcon(new Icon(163, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(164, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(165, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(166, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(167, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(168, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(169, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(170, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(171, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(172, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(173, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(174, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(175, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(176, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(177, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(178, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(179, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(180, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(181, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(182, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(183, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(184, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(185, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(186, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(187, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(188, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(189, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(190, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(191, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(192, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(193, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(194, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(195, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(196, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(197, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(198, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(199, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(200, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(201, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(202, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(203, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(204, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(205, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(206, "Q_COMPLETE", "audio", "write"));
        dbHelper.saveIcon(new Icon(207, "Q_COMPLETE", "audio", "write"));
        // Id 208 is the highest id saved and the last one written. In questionOrder it sits at
        // position 41, so it is presented well before many lower ids.
        dbHelper.saveIcon(new Icon(208, "Q_COMPLETE", "audio", "write"));
    }
}
