package calmerio.protec.documentscanner.pattern;

/**
 * What DocumentScanningService looks for in a document. The financial terms are plain text,
 * compared case-sensitively. The card and SSN entries are regular expressions that the service
 * wraps in (.*) on both sides; their first group is the number that the service checks.
 */
public class TermsAndRegex {

    public static final String[] patternFinancial = {
            "Bank", "bank", "BANK",
            "Credit Union", "credit union",
            "IBAN", "SWIFT",
            "Account Number", "Account number", "account number",
            "Routing Number", "Routing number", "routing number",
            "Sort Code", "Sort code", "sort code"
    };

    public static final String[] patternCards = {
            // 16 digits, optionally grouped by four with single spaces
            "\\b(\\d{4} ?\\d{4} ?\\d{4} ?\\d{4})\\b",
            // 15 digits grouped 4-6-5
            "\\b(\\d{4} ?\\d{6} ?\\d{5})\\b"
    };

    public static final String[] patternSSN = {
            "\\b(\\d{3}-\\d{2}-\\d{4})\\b",
            "\\b(\\d{3} \\d{2} \\d{4})\\b"
    };
}
