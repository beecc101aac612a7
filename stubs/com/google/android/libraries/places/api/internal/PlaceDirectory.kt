// Stand-in for Google Places SDK 3.x (not served): the small list of addresses, in the countries the app serves, that the stand-in client searches.
package com.google.android.libraries.places.api.internal

internal class KnownPlace(
    val id: String,
    val countryCode: String,
    val street: String,
    val locality: String,
    val latitude: Double,
    val longitude: Double
) {
    val address: String get() = "$street, $locality"
}

internal object PlaceDirectory {

    /**
     * Only these 25 places can be predicted or fetched, unlike the SDK, which covers the whole
     * Places service; their ids are readable slugs rather than the service's place ids.
     */
    val places: List<KnownPlace> = listOf(
        KnownPlace("sg-290-orchard-road", "sg", "290 Orchard Road", "Singapore 238859, Singapore", 1.3036, 103.8358),
        KnownPlace("sg-68-orchard-road", "sg", "68 Orchard Road", "Singapore 238839, Singapore", 1.3010, 103.8452),
        KnownPlace("sg-1-raffles-place", "sg", "1 Raffles Place", "Singapore 048616, Singapore", 1.2844, 103.8514),
        KnownPlace("sg-3-temasek-boulevard", "sg", "3 Temasek Boulevard", "Singapore 038983, Singapore", 1.2953, 103.8585),
        KnownPlace("sg-1-harbourfront-walk", "sg", "1 HarbourFront Walk", "Singapore 098585, Singapore", 1.2644, 103.8222),

        KnownPlace("id-jl-mh-thamrin-1", "id", "Jl. M.H. Thamrin No.1", "Menteng, Jakarta Pusat 10310, Indonesia", -6.1951, 106.8231),
        KnownPlace("id-jl-sudirman-52", "id", "Jl. Jend. Sudirman Kav. 52-53", "Senayan, Jakarta Selatan 12190, Indonesia", -6.2246, 106.8096),
        KnownPlace("id-jl-asia-afrika-8", "id", "Jl. Asia Afrika No.8", "Gelora, Jakarta Pusat 10270, Indonesia", -6.2259, 106.7997),
        KnownPlace("id-jl-pluit-indah-raya", "id", "Jl. Pluit Indah Raya", "Pluit, Jakarta Utara 14440, Indonesia", -6.1276, 106.7902),

        KnownPlace("hk-1-matheson-street", "hk", "1 Matheson Street", "Causeway Bay, Hong Kong", 22.2783, 114.1822),
        KnownPlace("hk-8-finance-street", "hk", "8 Finance Street", "Central, Hong Kong", 22.2855, 114.1588),
        KnownPlace("hk-18-hanoi-road", "hk", "18 Hanoi Road", "Tsim Sha Tsui, Kowloon, Hong Kong", 22.2988, 114.1722),
        KnownPlace("hk-1-austin-road-west", "hk", "1 Austin Road West", "West Kowloon, Hong Kong", 22.3035, 114.1600),

        KnownPlace("my-168-jalan-bukit-bintang", "my", "168 Jalan Bukit Bintang", "Bukit Bintang, 55100 Kuala Lumpur, Malaysia", 3.1466, 101.7112),
        KnownPlace("my-jalan-ampang-klcc", "my", "Jalan Ampang", "Kuala Lumpur City Centre, 50088 Kuala Lumpur, Malaysia", 3.1579, 101.7123),
        KnownPlace("my-lingkaran-syed-putra", "my", "Lingkaran Syed Putra", "Mid Valley City, 59200 Kuala Lumpur, Malaysia", 3.1178, 101.6776),
        KnownPlace("my-lebuh-bandar-utama-1", "my", "1 Lebuh Bandar Utama", "Bandar Utama, 47800 Petaling Jaya, Selangor, Malaysia", 3.1502, 101.6154),

        KnownPlace("ph-5th-avenue-bgc", "ph", "5th Avenue", "Bonifacio Global City, Taguig, Metro Manila, Philippines", 14.5509, 121.0509),
        KnownPlace("ph-6750-ayala-avenue", "ph", "6750 Ayala Avenue", "Makati, Metro Manila, Philippines", 14.5547, 121.0244),
        KnownPlace("ph-edsa-shaw-boulevard", "ph", "EDSA corner Shaw Boulevard", "Mandaluyong, Metro Manila, Philippines", 14.5812, 121.0536),
        KnownPlace("ph-seaside-boulevard", "ph", "Seaside Boulevard", "Pasay, Metro Manila, Philippines", 14.5352, 120.9822),

        KnownPlace("th-991-rama-i-road", "th", "991 Rama I Road", "Pathum Wan, Bangkok 10330, Thailand", 13.7466, 100.5347),
        KnownPlace("th-999-9-rama-i-road", "th", "999/9 Rama I Road", "Pathum Wan, Bangkok 10330, Thailand", 13.7466, 100.5393),
        KnownPlace("th-622-sukhumvit-road", "th", "622 Sukhumvit Road", "Khlong Tan, Khlong Toei, Bangkok 10110, Thailand", 13.7307, 100.5697),
        KnownPlace("th-1-silom-road", "th", "1 Silom Road", "Suriyawong, Bang Rak, Bangkok 10500, Thailand", 13.7290, 100.5340)
    )

    fun byId(id: String): KnownPlace? = places.firstOrNull { it.id == id }
}
