/*
 * Keeps a fixed list of device ids that must not stay stored, and clears the id kept in KnownHosts
 * when it matches one, so the device reads as unregistered again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; the class holds no per-instance state.
 */
public final class DeviceIdBlocklist {

    /**
     * Filled once in the static block below and never changed afterwards. Class initialization
     * completes before any other thread can use the class, so lookups need no locking and always
     * see every entry.
     */
    private static final List<String> blockedHashes = new ArrayList<String>();

    static {
        // Entries are plain strings of 32 lowercase hexadecimal characters, compared with exact,
        // case-sensitive String.equals. A stored id has to be in the same form to match: an
        // uppercase copy, or one with spaces around it, is not caught. To add an id, append
        // another add call in this block; order does not matter, and a duplicate entry is harmless
        // because the list is only ever searched with contains.
        blockedHashes.add("55485aa9719c4770c268138502be60c2");
        blockedHashes.add("f1a3478e7750079950f20ce1ca1a9dfd");
        blockedHashes.add("b2c0d79b83f88eda9b6c23b08e364e17");
        blockedHashes.add("3a54d424d9890eaf99f6457e4c97c2ff");
        blockedHashes.add("8041f7e5b4cbf6eefc96a2c80d4858ac");
        blockedHashes.add("3cf62f0872e49e055258762744b008be");
        blockedHashes.add("0a2a688eb954ba86a1b998eb2022df36");
        blockedHashes.add("f0ce7da9b31f10830c44a520955e697b");
        blockedHashes.add("1e268db41aaf4d04db2fbb083e01d3ae");
        blockedHashes.add("37dd63ed802c8cd25cd7e043baf149d4");
        blockedHashes.add("ad4d5a9a1ec8778ab1cf56f6d99365b4");
        blockedHashes.add("7e91e7a28db3748ef3cbcee30d3db42b");
        blockedHashes.add("09374e638ea3812cad7fdf09171fe1ee");
        blockedHashes.add("4894e85a4217bb1506461e9f790c10b2");
        blockedHashes.add("68ca02b2fc5f9b4e798cae1fe3fed1fd");
        blockedHashes.add("bdfd164370687fb91445c18ae4707609");
        blockedHashes.add("d9ea21872b0b5db11010e6e82760b8b3");
        blockedHashes.add("efb100b4366b3e87f8e323547775e1bf");
        blockedHashes.add("8df50b162327c48e3a05a6bfa1b9e8d5");
        blockedHashes.add("ce7846fd7bd241cd9089212ccd5e7c3e");
        blockedHashes.add("75df9d47b00202075e0af884da5c109c");
        blockedHashes.add("d92bb450e5ef3d9ab4363168ee294dab");
        blockedHashes.add("93b063e1f251f8244d657fb8b0693cf6");
        blockedHashes.add("dd26194f008d2fb66e4fcdbf0ca205ed");
        blockedHashes.add("23a5ceeafe4b79608ef2a4e9e22ce8d7");
        blockedHashes.add("35172421234d0cf735617112cff9bc00");
        blockedHashes.add("ef2759643be6672f849ea46ae96f4e55");
        blockedHashes.add("68436d45b58b7d665d9a9532224780c3");
        blockedHashes.add("580fe6ac452904941a265a9cb9b9ba65");
        blockedHashes.add("10597f9f717314a325be4bf1487266cc");
        blockedHashes.add("b6e1c07d071a7bc2caabf3b026b65a1a");
        blockedHashes.add("ce86afcf8beb6641efbc73fc5da5196c");
        blockedHashes.add("9c389eb6819d71303a2192a203de3f77");
        blockedHashes.add("591c1850bbf59890dedb460cded22d9a");
        blockedHashes.add("1154246864335bea932ec5c3d097f352");
        blockedHashes.add("3d45e487a497946fb724a7312d1145a4");
        blockedHashes.add("4b1b5f490001f10e74ef6fdd4fc41140");
        blockedHashes.add("6764c6a425955457481c1884a2e62f1f");
        blockedHashes.add("84d74d0174fc5a7253d12033f1f41995");
        blockedHashes.add("b2537e724d4e7b6fc59ce6b5c587052b");
        blockedHashes.add("5cc34723b56993107fbdd257269d8edf");
        blockedHashes.add("4c1ce46952e2d1f3ed0c932f6dff8196");
        blockedHashes.add("948922321487be5c6213fd669a337893");
        blockedHashes.add("2879926c14a22792a1e9607382fd2143");
        blockedHashes.add("7eba57e833afbccebabded954dd6f570");
        blockedHashes.add("5757efed1a2c6fefbd845cd3d0202ae8");
        blockedHashes.add("52123bac8efe548501866e2bbbc4a193");
        blockedHashes.add("ce3b4fdbff48a75f0bb24fe46d2b5f79");
        blockedHashes.add("89c8e81d0bf89739a2225505161fc163");
        blockedHashes.add("0a36eb02efa201d75fdea26e04c65f7b");
        blockedHashes.add("8505dea7314acf73afc5942227d82a85");
        blockedHashes.add("633d961e8aa1eb7a750724089f93036a");
        blockedHashes.add("ccaa6da74f35c176f30947165b0d7469");
        blockedHashes.add("57be92ef9926f2e9960b66af09d9f3db");
        blockedHashes.add("fd5e8093a18a3df5777cb0bb171eb79f");
        blockedHashes.add("995f21157c832468236301a282e113e2");
        blockedHashes.add("509a5156ff070fd9ca333a5e02984469");
        blockedHashes.add("bc7b6bee586b4084004f3a5d9fc472d4");
        blockedHashes.add("e0a4aba382c313ad416feb8c6747266d");
        blockedHashes.add("9918ed9b36bc7497e8953058bda8ac59");
        blockedHashes.add("992763f57637703b6f1e9043f6b7872b");
        blockedHashes.add("867e411968662ce7d666e451eb5f71a5");
        blockedHashes.add("6c6e15ce777b23329919ce77498a3cf8");
        blockedHashes.add("9b2c0ea65a00695bea3850621f6b3489");
        blockedHashes.add("41af369e0c00160c3a7922bcbe0f7ace");
        blockedHashes.add("9d98fcb319a3ee1790736b129d89b745");
        blockedHashes.add("fcadc22cbda6675d4342dddc0eb4bd25");
        blockedHashes.add("a87305d20d019b63042e848a10803c3e");
        blockedHashes.add("19a865ff4cf85573cc6cf9da056f28d8");
        blockedHashes.add("815c30cd321f2a29d43c582591c4c2be");
        blockedHashes.add("fc64b8fabdc8f061477e60b9f5278dd4");
        blockedHashes.add("9150983d2e6baf255572c4868417beb3");
        blockedHashes.add("ce6e0c642fb23ad8433d72d3a110882f");
        blockedHashes.add("f40644ba73798df9e1872ef77f584f96");
        blockedHashes.add("ecf1c9cfb8abe89a98f3e9ef83d82f5b");
        blockedHashes.add("dabc157b857bd374cc72cb18f4ae86dc");
        blockedHashes.add("5501f3e1dbf9c2580f319e4a89aa9e80");
        blockedHashes.add("911b3ce95a447522123ef0f0c4efad56");
        blockedHashes.add("5f0ad0ab4e31d60f0c006f58dc13f9bb");
        blockedHashes.add("6c369182f7ae0daf86b08ebb0d1238e8");
        blockedHashes.add("7745a53948469e85ce1d07ec96481b30");
        blockedHashes.add("9ab9a53ef43d60f5fee631136d7ba740");
        blockedHashes.add("a64a01df54fa80fdb4112f37ca71006b");
        blockedHashes.add("5fe048780ed0bec12814f554031367bf");
        blockedHashes.add("4aeff6d8fede8777a380c0ce46882793");
        blockedHashes.add("40525b206251f23fb670c5ef4f3df823");
        blockedHashes.add("16cbf057c310fd6e77e7b088bda82e0a");
        blockedHashes.add("6502cf7c1392505525fe2ee29354002b");
        blockedHashes.add("16d3eeeed6f5ebaff14bf647fffa3f15");
        blockedHashes.add("c4aee62a365edbfab79248de1dae1b3c");
        blockedHashes.add("8c382f4ccd286656e9fb7c469b1000cb");
        blockedHashes.add("fd1ef4f2ee378e91ee42c45437b3685c");
        blockedHashes.add("9e3fe788f64989a944655c5ac44f54c5");
        blockedHashes.add("ae50127a531349c10c202a624309183d");
        blockedHashes.add("128a2e72c924ed9f77d65b60f4788e6d");
        blockedHashes.add("17e2b97144ddd8b83c5ef55be92aa5fa");
        blockedHashes.add("610cfdcfcc57715fbefac3ed136bd803");
        blockedHashes.add("cb4f01141217eadb0d6def39b07e2303");
        blockedHashes.add("1d37c5ced0e15585274659529102e409");
        blockedHashes.add("899356ed82fa70749d2d88446994725b");
        blockedHashes.add("afb52a9b4ef1216b714f496173de3962");
        blockedHashes.add("e4963b4dadf6f02b08f355208dd67ce5");
        blockedHashes.add("6fbc2c4a6abbd517a97feb4c618fdde7");
        blockedHashes.add("077f74c85b5d235d82c2d979411b002c");
        blockedHashes.add("1b50f140ade9a5c15da8b10ee3e8c339");
        blockedHashes.add("35f503cd1322cf8aed737f41199de3e2");
        blockedHashes.add("044807064143d709e374e1a8c4df6683");
        blockedHashes.add("05c8ffab5eaad7b5d2555201e2ce1fdb");
        blockedHashes.add("4617a1907baa3bc990ff308546e894ba");
        blockedHashes.add("06b361eb7635d34faaebf029a8711394");
        blockedHashes.add("8e8ca43d22188e4c92c113fbafde5e34");
        blockedHashes.add("7459e3dfcc607fb14b6c6973b8161b3a");
        blockedHashes.add("023d563ef1b292d1bede6f3bcbce4d16");
        blockedHashes.add("e16ab401f10c284acf96b73579c9b864");
        blockedHashes.add("e690e07ee230fe96d2c698164401a4e2");
        blockedHashes.add("6792fda6e2b192ac8959193fda8407b7");
        blockedHashes.add("b85237fef3de192c7af1e08780e879a7");
        blockedHashes.add("c3bd81c470219cca825bdd410e3f7824");
        blockedHashes.add("607a34f12954ede954d135ef34e2cf75");
        // This is the last of the 120 entries. ArrayList.contains scans them in order, which is
        // cheap for a single check per call.
        blockedHashes.add("26d32766def07fb73aa530cd20533ff6");
    }

    // Resets the stored device id when it is one of the blocked ids.
    public static void clearBlockedDeviceId(KnownHosts kh) {
        // A null id is never matched, because the list holds no null element, so a null id is left
        // as it is. The KnownHosts argument itself has to be non-null.
        if (blockedHashes.contains(kh.getDeviceId())) {
            // An empty id is what StatisticsUtils.ensureDeviceRegistered treats as unregistered.
            // For example, if the stored id equals the first entry above, it becomes empty here,
            // and the next ensureDeviceRegistered call queues SendDeviceInfoTask to post the
            // device info again and store whatever id the server returns. If that id is also
            // listed, the next call here clears it again.
            kh.setDeviceId("");
        }
    }
}
